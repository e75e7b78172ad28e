/*
 * Builds the Google Mobile Ads requests that the AdMob and Ad Manager providers in this package
 * load with, and holds their shared helpers: one-time SDK start-up, the under-age-of-consent tag,
 * error-code mapping, bidder-token generation and the SDK version string. Both request builders
 * put privacy flags into an extras bundle attached for AdMobAdapter. For hybrid setups they also
 * add a placement request id from PlacementRequestIds, and they set the ad string when the
 * callback carries an id. The under-age tag is written to the global MobileAds request
 * configuration at start-up and again on every request build, so a changed preference takes effect
 * on the next load.
 */
package com.melravo.sdk.providers.admob;

import android.content.Context;
import android.os.Bundle;

import app.config.SdkPrefs;
import app.util.ErrorReporter;
import app.util.Logger;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.mediation.AdError;
import com.melravo.sdk.mediation.AdLoadCallback;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.AdUnitType;
import com.melravo.sdk.mediation.AppMediationSettings;
import com.melravo.sdk.mediation.ConsentUtils;
import com.melravo.sdk.mediation.Pam;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public abstract class AdmobAdRequests {

    /**
     * Guards initialize; getAndSet lets only the first caller run start-up, even when several
     * threads call at once.
     */
    static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Applies the under-age tag before MobileAds.initialize and does nothing on later calls, so
     * providers may call this freely.
     */
    public static void initialize (Context applicationContext) {
        if (!initialized.getAndSet(true)) {
            applyUnderAgeTag(applicationContext);
            MobileAds.initialize(applicationContext);
        }
    }

    /**
     * Ad Manager variant: it always sends the US privacy string from ConsentUtils and adds npa=1
     * only under restricted consent. Unlike buildAdRequest, it sends no rdp flag and no flags at
     * all for unrestricted consent.
     */
    static AdManagerAdRequest buildGamRequest(
            Context context,
            AdType adType,
            AdUnitType adUnitType,
            AppMediationSettings settings,
            AdLoadCallback callback) {

        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        Bundle extras = new Bundle();
        String iabPrivacyString = ConsentUtils.getUsPrivacyString(context);
        Logger.logDebug("GAM CCPA iab privacy string: " + iabPrivacyString);
        extras.putString("IABUSPrivacy_String", iabPrivacyString);
        if (Pam.getPrivacyConsent() == Pam.PrivacyConsent.RESTRICTED) extras.putString("npa", "1");

        // The hybrid id is added only when a callback exists, the feature flag is on and the
        // callback reports limited ad tracking. Auction units ask for the common id so they pair
        // with the waterfall request for the same ad type.
        if (callback != null && settings.getFeaturePassCommonIdInHybridSetup() && callback.isLimitAdTracking()) {
            extras.putBoolean("is_hybrid_setup", true);
            boolean isAuction = adUnitType == AdUnitType.AUCTION;
            extras.putString("placement_req_id", PlacementRequestIds.getInstance().getRequestId(adType, isAuction));
        }

        if (AdLoadCallback.hasId(callback)) builder.setAdString(AdLoadCallback.idOf(callback));
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        // Re-syncs the global tag on each request, so a preference changed since start-up applies
        // to this load.
        applyUnderAgeTag(context);

        return builder.build();
    }

    /**
     * Maps Google load and show error codes to the SDK's AdError; any code other than the four
     * listed becomes UNKNOWN.
     */
    static AdError toAdError(int googleInternalErrorCode) {
        switch (googleInternalErrorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR: return AdError.INTERNAL_ERROR;
            case AdRequest.ERROR_CODE_INVALID_REQUEST: return AdError.INVALID_REQUEST;
            case AdRequest.ERROR_CODE_NETWORK_ERROR: return AdError.NETWORK_ERROR;
            case AdRequest.ERROR_CODE_NO_FILL: return AdError.NO_FILL;
        }
        return AdError.UNKNOWN;
    }


    /**
     * AdMob variant: restricted consent sends npa=1 and rdp=1. Otherwise npa=0 and rdp=0 are sent
     * only when the always-report feature is on, and no privacy flags are sent at all when it is
     * off.
     */
    static AdRequest buildAdRequest(Context context, AdType adType,
                                           AdUnitType adUnitType,
                                           AppMediationSettings settings,
                                           AdLoadCallback callback) {
        AdRequest.Builder builder = new AdRequest.Builder();
        Bundle extras = new Bundle();

        if (Pam.getPrivacyConsent() == Pam.PrivacyConsent.RESTRICTED) {
            extras.putString("npa", "1");
            extras.putInt("rdp", 1);
        } else {
            if (settings.getFeatureAlwaysReportAdmobPrivacy()) {
                extras.putString("npa", "0");
                extras.putInt("rdp", 0);
            }
        }

        applyUnderAgeTag(context);

        if (callback != null && settings.getFeaturePassCommonIdInHybridSetup() && callback.isLimitAdTracking()) {
            extras.putBoolean("is_hybrid_setup", true);
            boolean isAuction = adUnitType == AdUnitType.AUCTION;
            extras.putString("placement_req_id", PlacementRequestIds.getInstance().getRequestId(adType, isAuction));
        }
        if (AdLoadCallback.hasId(callback)) builder.setAdString(AdLoadCallback.idOf(callback));
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        return builder.build();
    }

    /**
     * Writes the stored preference into the global configuration only when it differs. toBuilder
     * keeps the other configuration fields as they were, and nothing is set if
     * getRequestConfiguration returns null.
     */
    static void applyUnderAgeTag(Context context) {
        int tagForUnderAgeOfConsent = SdkPrefs.getInstance(context).isUnderAgeOfConsent()
                ? RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE
                : RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE;
        RequestConfiguration currentConfiguration = MobileAds.getRequestConfiguration();
        if (currentConfiguration != null) {
            if (currentConfiguration.getTagForUnderAgeOfConsent() != tagForUnderAgeOfConsent) {
                RequestConfiguration requestConfiguration =
                        MobileAds.getRequestConfiguration()
                                .toBuilder()
                                .setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent)
                                .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
            }
        }
    }

    /**
     * Blocks the calling thread for up to 10 seconds while QueryInfo builds a query string for
     * bidding; callers get null on failure, timeout or interruption.
     */
    public static String generateBidderToken(Context context, AdFormat format) {

        final AtomicReference<String> query = new AtomicReference<>();
        final CountDownLatch latch = new CountDownLatch(1);

        QueryInfo.generate(context, format, new AdRequest.Builder().build(), new QueryInfoGenerationCallback() {
            @Override
            public void onSuccess(QueryInfo queryInfo) {
                super.onSuccess(queryInfo);
                query.set(queryInfo.getQuery());
                latch.countDown();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                latch.countDown();
            }
        });

        try {
            // The await result is ignored: on timeout the reference is still empty and null is
            // returned, and a success arriving later has no effect on this call.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller still sees the interruption.
            Thread.currentThread().interrupt();
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, e);
        }
        return query.get();
    }

    /**
     * Catching Throwable turns any failure to read the version into "unknown" instead of an
     * exception for the caller.
     */
    public static String getSdkVersion() {
        try {
            return MobileAds.getVersion().toString();
        } catch (Throwable t) {
            return "unknown";
        }
    }

}
