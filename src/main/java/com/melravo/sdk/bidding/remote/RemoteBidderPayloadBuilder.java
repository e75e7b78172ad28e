/*
 * Assembles the auction request sent to the remote server from app and user identity, the auction
 * settings, consent state, device and screen data, and each bidder's own request. The auction id
 * comes from the builder, so it must be set there first. Per-bidder data is gathered last, into a
 * map keyed by bidder type.
 */
package com.melravo.sdk.bidding.remote;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import app.util.AppUtil;
import app.util.LocaleInfo;
import app.util.Logger;

import com.melravo.sdk.bidding.bidders.AuctionBidder;
import com.melravo.sdk.bidding.dtos.AuctionRequest;
import com.melravo.sdk.bidding.dtos.BidRequest;
import com.melravo.sdk.bidding.dtos.BidderType;
import com.melravo.sdk.bidding.dtos.Impression;
import com.melravo.sdk.bidding.dtos.Regulations;
import com.melravo.sdk.bidding.dtos.openrtb.App;
import com.melravo.sdk.bidding.dtos.openrtb.Device;
import com.melravo.sdk.bidding.dtos.openrtb.Publisher;
import com.melravo.sdk.bidding.dtos.openrtb.User;
import com.melravo.sdk.bidding.utils.Utils;
import com.melravo.sdk.cmp.CmpPayloadManager;
import com.melravo.sdk.mediation.AuctionSettings;
import com.melravo.sdk.mediation.Pam;

import java.util.HashMap;
import java.util.Map;

import network.ConnectionTypeProvider;

public abstract class RemoteBidderPayloadBuilder {
    /**
     * Returns openrtb bid request data.
     *
     * @param bidderData Object of type Builder.
     * @return Bid request data.
     */
    protected static AuctionRequest getPayload(RemoteBidder.Builder bidderData, AuctionSettings auctionSettings) {
        AuctionRequest.AuctionRequestBuilder auctionRequestBuilder = AuctionRequest.builder()
                .octopusAppId(Pam.getAppId())
                .gameUserId(Pam.getExternalUserId())
                .id(bidderData.getAuctionId())
                .sdkVersion(auctionSettings.getSdkVersion())
                .isTestMode(auctionSettings.isTestMode())
                .auctionConfig(auctionSettings.getAuctionConfig())
                .tcfString(CmpPayloadManager.getInstance().getTcfString());
        // The context must be non-null; its resources supply screen size, locale and the carrier
        // and connection lookups below.
        Context context = auctionSettings.getContext();

        auctionRequestBuilder.regs(Regulations.builder()
                .ccpa(auctionSettings.getCcpa())
                .coppa(auctionSettings.getCoppa())
                .gdpr(auctionSettings.getGdpr())
                .limitedAdTracking(LocaleInfo.isLimitAdTrackingEnabled())
                .build());

        // The advertising id is sent only when privacy consent is not RESTRICTED; otherwise ifa
        // stays null.
        String deviceId = null;
        if (Pam.getPrivacyConsent() != Pam.PrivacyConsent.RESTRICTED) {
            deviceId = LocaleInfo.getAdvertisingId();
        }

        // One set of display metrics feeds both the device and the impression size, so both report
        // the full screen in pixels.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        auctionRequestBuilder.device(Device.builder()
                .ua(System.getProperty("http.agent"))
                .lmt(LocaleInfo.isLimitAdTrackingEnabled() ? 1 : 0)
                .devicetype(1)
                .make(Build.MANUFACTURER)
                .model(Build.MODEL)
                .os("Android")
                .osv(Build.VERSION.RELEASE)
                .h(dm.heightPixels)
                .w(dm.widthPixels)
                .language(context.getResources().getConfiguration().locale.getISO3Language())
                .carrier(Utils.getCarrier(context))
                .connectiontype(ConnectionTypeProvider.getNetworkType(context))
                .ifa(deviceId)
                .build());

        auctionRequestBuilder.app(App.builder()
                .id(auctionSettings.getAppId())
                .name(Utils.getApplicationName(context))
                .bundle(AppUtil.getPackageName(context))
                .storeurl(auctionSettings.getStoreUrl())
                .cat(auctionSettings.getCategories())
                .publisher(Publisher.builder()
                        .id(auctionSettings.getPublisherId())
                        .name(auctionSettings.getPublisherName())
                        .build())
                .build());

        auctionRequestBuilder.impression(Impression.builder()
                .adType(auctionSettings.getAdType())
                .height(dm.heightPixels)
                .width(dm.widthPixels)
                .build());

        // An empty user object is always attached.
        auctionRequestBuilder.user(new User());

        // Keyed by bidder type, so two bidders of the same type leave only the later one's
        // request.
        Map<BidderType, BidRequest> bidderSpecificObject = new HashMap<>();
        // The try covers the whole loop, so a failure in one bidder skips the bidders after it
        // while entries already added are kept and still sent.
        try {
            for (AuctionBidder bidder : bidderData.getBidders()) {
                // Null entries are skipped, and the warning then prints "null".
                if (bidder == null) {
                    Logger.warn("Cannot construct bidder_data for incompatible bidder: " + bidder);
                    continue;
                }
                BidRequest payload = bidder.getPayload();
                // Each bidder's custom properties are attached to its request before it is stored.
                payload.setCustomProperties(bidder.getCustomProperties());
                bidderSpecificObject.put(bidder.getBidderType(), payload);
            }
        } catch (Throwable t) {
            Logger.error("Creating Remote Payload failed", t);
        }
        auctionRequestBuilder.bidderSpecificData(bidderSpecificObject);
        AuctionRequest auctionRequest = auctionRequestBuilder.build();
        Logger.info("Bid request for Remote: " + auctionRequest.toString());
        return auctionRequest;
    }
}
