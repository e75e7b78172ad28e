/*
 * Wraps the IronSource demand-only API in one process-wide object that the interstitial and
 * rewarded providers share. init registers this object as IronSource's interstitial and rewarded
 * listener and starts the SDK once. load and show must follow it, or they report failure through
 * the listener instead. load stores the caller's listener under a key built from ad type and
 * instance id. Each IronSource callback rebuilds that key from its instance id, finds the listener
 * and forwards the event, turning IronSource error codes into AdError values. Bidding tokens are
 * fetched by blocking, time-limited polling.
 */
package com.melravo.sdk.providers.ironsource;

import android.app.Activity;
import android.content.Context;

import app.util.Logger;
import app.util.ThreadUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.melravo.sdk.mediation.AdError;
import com.melravo.sdk.mediation.AdListener;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.Pam;
import com.melravo.sdk.mediation.Reward;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class IronSourceHelper implements ISDemandOnlyRewardedVideoListener, ISDemandOnlyInterstitialListener {

    /**
     * Listeners by request key; callbacks find entries with AdRequest.keyFor(type, instanceId), so
     * that key must equal what request.getKey() returns in load, or events are silently dropped.
     */
    private Map<String, IronSourceExtendedAdListener> listeners = new HashMap<>();

    /**
     * Flipped once by init through getAndSet; load and show check it and refuse to act while it is
     * false.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Created eagerly, so getInstance never returns null and every provider talks to the same
     * registered listener object.
     */
    private static IronSourceHelper instance = new IronSourceHelper();
    /**
     * The context of the first successful init; later init calls are only compared against it.
     */
    private Context context;

    private IronSourceHelper() {
    }

    public static IronSourceHelper getInstance() {
        return instance;
    }

    /**
     * Does not check readiness itself; providers call isReady first and only reach here when it
     * returns true.
     */
    synchronized void show(AdRequest adRequest) {
        if (!initialized.get()) {
            Logger.warn("Not initialized");
            Logger.debug("load called without calling init first! aborting.");
            // Before init, load never stored a listener, so this finds one only if a listener was
            // put under this key some other way; otherwise the failure goes unreported.
            IronSourceExtendedAdListener listener = this.listeners.get(adRequest.getKey());
            if (listener != null) {
                listener.onFailedToShow(AdError.INVALID_REQUEST, "not initialized");
            }
            return;
        }
        // An ad type other than these two falls through and nothing is shown, with no callback.
        switch (adRequest.getAdType()) {
            case INTERSTITIAL:
                IronSource.showISDemandOnlyInterstitial(adRequest.getInstanceId());
                break;
            case REWARDED_VIDEO:
                IronSource.showISDemandOnlyRewardedVideo(adRequest.getInstanceId());
        }
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        final AdListener listener = listeners.get(AdRequest.keyFor(AdType.INTERSTITIAL, instanceId));
        if (listener != null) {
            listener.onClicked();
        }
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        final AdListener listener = listeners.get(AdRequest.keyFor(AdType.INTERSTITIAL, instanceId));
        if (listener != null) {
            listener.onClosed();
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        // The listener receives both the mapped AdError and a text of the form "code:message",
        // e.g. "509:..." paired with NO_FILL.
        final IronSourceExtendedAdListener listener = this.listeners.get(AdRequest.keyFor(AdType.INTERSTITIAL, instanceId));
        if (listener != null) {
            listener.onFailedToLoad(toAdError(ironSourceError), ironSourceError.getErrorCode() + ":" + ironSourceError.getErrorMessage());
        }
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        // Opening an ad counts as its impression, so onImpression always follows onOpened here and
        // in the rewarded variant.
        final AdListener listener = listeners.get(AdRequest.keyFor(AdType.INTERSTITIAL, instanceId));
        if (listener != null) {
            listener.onOpened();
            listener.onImpression();
        }
    }

    @Override
    public void onInterstitialAdReady(String instanceId) {
        final AdListener listener = listeners.get(AdRequest.keyFor(AdType.INTERSTITIAL, instanceId));
        if (listener != null) {
            // The buyer id passed on is the fixed network name, not anything taken from the
            // callback.
            listener.onLoaded("IronSource");
        }
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        final IronSourceExtendedAdListener listener = this.listeners.get(AdRequest.keyFor(AdType.INTERSTITIAL, instanceId));
        if (listener != null) {
            listener.onFailedToShow(toAdError(ironSourceError), ironSourceError.getErrorCode() + ":" + ironSourceError.getErrorMessage());
        }
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        final AdListener listener = listeners.get(AdRequest.keyFor(AdType.REWARDED_VIDEO, instanceId));
        if (listener != null) {
            listener.onClicked();
        }
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        final AdListener listener = listeners.get(AdRequest.keyFor(AdType.REWARDED_VIDEO, instanceId));
        if (listener != null) {
            listener.onClosed();
        }
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        final IronSourceExtendedAdListener listener = this.listeners.get(AdRequest.keyFor(AdType.REWARDED_VIDEO, instanceId));
        if (listener != null) {
            listener.onFailedToLoad(toAdError(ironSourceError), ironSourceError.getErrorCode() + ":" + ironSourceError.getErrorMessage());
        }
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        final AdListener listener = listeners.get(AdRequest.keyFor(AdType.REWARDED_VIDEO, instanceId));
        if (listener != null) {
            listener.onLoaded("IronSource");
        }
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        final AdListener listener = listeners.get(AdRequest.keyFor(AdType.REWARDED_VIDEO, instanceId));
        if (listener != null) {
            listener.onOpened();
            listener.onImpression();
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        // IronSource gives no reward details here, so listeners always get Reward.EMPTY_REWARD.
        final AdListener listener = listeners.get(AdRequest.keyFor(AdType.REWARDED_VIDEO, instanceId));
        if (listener != null) {
            listener.onRewardedVideoCompleted(Reward.EMPTY_REWARD);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        final IronSourceExtendedAdListener listener = this.listeners.get(AdRequest.keyFor(AdType.REWARDED_VIDEO, instanceId));
        if (listener != null) {
            listener.onFailedToShow(toAdError(ironSourceError), ironSourceError.getErrorCode() + ":" + ironSourceError.getErrorMessage());
        }
    }


    /**
     * Only the first call does any work; repeated calls from several providers or from every load
     * are cheap and only log a check that the same context was passed again.
     */
    public void init(Context context, String adUnitId) {
        // getAndSet makes the flag true before the SDK call, so a second caller cannot start a
        // second initialization even while the first is still running.
        if (!this.initialized.getAndSet(true)) {
            this.context = context;
            // Both listeners must be set before initISDemandOnly so that no early callback is
            // missed.
            IronSource.setISDemandOnlyRewardedVideoListener(this);
            IronSource.setISDemandOnlyInterstitialListener(this);

            IronSource.setMediationType("pam100SDK" + Pam.getPamSdkVersion());
            IronSource.initISDemandOnly(context, adUnitId, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
        } else {
            // A different context on a later call is only logged; the SDK keeps the first one.
            Logger.check(context == this.context, "different context: " + context + " != " + this.context);
        }
    }


    /**
     * adm selects the load variant: null loads by instance id alone, non-null passes the markup to
     * the WithAdm variant.
     */
    void load(Context context, AdRequest request, IronSourceExtendedAdListener listener, final String adm) {
        Logger.check(context instanceof Activity, "Context must be activity!");
        if (!initialized.get()) {
            Logger.warn("Not initialized");
            Logger.debug("load called without calling init first! aborting.");
            listener.onFailedToLoad(AdError.INVALID_REQUEST, "not initialized");
            return;
        }
        final Activity activityContext = (Activity) context;

        // Consent is read again on every load, so a change in Pam's setting applies to the next
        // request.
        final Pam.PrivacyConsent privacyConsent = Pam.getPrivacyConsent();
        // Only NON_RESTRICTED grants consent and only RESTRICTED sets do_not_sell to "true"; any
        // other value gives consent false and do_not_sell "false".
        IronSource.setConsent(privacyConsent == Pam.PrivacyConsent.NON_RESTRICTED);

        IronSource.setMetaData("do_not_sell", String.valueOf(privacyConsent == Pam.PrivacyConsent.RESTRICTED));

        // The listener is stored before the load call so a callback that comes back at once still
        // finds it; a later load for the same instance replaces the earlier listener.
        listeners.put(request.getKey(), listener);
        switch (request.getAdType()) {
            case INTERSTITIAL:
                if (adm == null) {
                    IronSource.loadISDemandOnlyInterstitial(activityContext, request.getInstanceId());
                } else {
                    IronSource.loadISDemandOnlyInterstitialWithAdm(activityContext, request.getInstanceId(), adm);
                }
                break;

            case REWARDED_VIDEO:
                if (adm == null) {
                    IronSource.loadISDemandOnlyRewardedVideo(activityContext, request.getInstanceId());
                } else {
                    IronSource.loadISDemandOnlyRewardedVideoWithAdm(activityContext, request.getInstanceId(), adm);
                }
                break;
        }
    }

    public static String getSdkVersion() {
        return IronSourceUtils.getSDKVersion();
    }

    /**
     * Throws IllegalStateException for an ad type other than interstitial or rewarded video;
     * providers catch it as a show failure.
     */
    synchronized boolean isReady(AdRequest request) {
        switch (request.getAdType()) {
            case INTERSTITIAL:
                return IronSource.isISDemandOnlyInterstitialReady(request.getInstanceId());
            case REWARDED_VIDEO:
                return IronSource.isISDemandOnlyRewardedVideoAvailable(request.getInstanceId());
            default:
                throw new IllegalStateException("no such type: " + request.getAdType());
        }
    }

    /**
     * Blocks the calling thread for up to about two seconds, so it must not run on the main
     * thread.
     */
    static String getBiddingToken(Context context) {
        final long startTime = System.currentTimeMillis();
        String token;
        long elapsedTime;
        // Polls every 100 ms: a token that first appears on the third try returns after about 200
        // ms; one that never appears returns null once elapsed time reaches 2000 ms, which can
        // overshoot slightly by the last sleep.
        do {
            token = IronSource.getISDemandOnlyBiddingData(context);
            if (token == null) {
                ThreadUtils.sleep(100);
            }
            elapsedTime = System.currentTimeMillis() - startTime;
        } while (token == null && elapsedTime < 2000);
        Logger.info("Bidding token " + (token != null ? "AVAILABLE" : "UNAVAILABLE") + " after " + elapsedTime + "ms");
        return token;
    }

    /**
     * Callback contract for providers; the helper calls every method here except
     * onNoLongerAvailable and onRewardedVideoCompleted on interstitial listeners.
     */
    public interface IronSourceExtendedAdListener extends AdListener {
        void onFailedToLoad(AdError adError, String publisherMessage);

        void onFailedToShow(AdError adError, String publisherMessage);

        void onLoaded(String buyerId);

        void onOpened();

        void onRewardedVideoCompleted(Reward reward);

        void onClosed();

        void onClicked();

        void onImpression();

        void onNoLongerAvailable();
    }

    private static AdError toAdError(final IronSourceError ironSourceError) {
        // A null error maps to INTERNAL_ERROR rather than UNKNOWN.
        if (ironSourceError == null) {
            return AdError.INTERNAL_ERROR;
        }

        final int errorCode = ironSourceError.getErrorCode();

        // Several codes share one AdError: an error with code 1039 yields SHOW_FAILED, 520 yields
        // NETWORK_ERROR.
        switch (errorCode) {
            case 501:
            case 505:
            case 506:
            case 508:
                return AdError.INVALID_REQUEST;

            case 502:
            case 510:
                return AdError.INTERNAL_ERROR;

            case 1022:
            case 1023:
            case 1039:
                return AdError.SHOW_FAILED;

            case 520:
                return AdError.NETWORK_ERROR;

            case 509:
                return AdError.NO_FILL;

            // Any code not listed, e.g. 0 or 1000, yields UNKNOWN.
            default:
                return AdError.UNKNOWN;
        }
    }

    /**
     * Takes the third colon-separated field: "a:b:c" gives "c", "a:b:c:d" also gives "c", and
     * fewer than three fields throws ArrayIndexOutOfBoundsException.
     */
    public static String extractInstanceId(String adUnitId) {
        return adUnitId.split(":")[2];
    }

}
