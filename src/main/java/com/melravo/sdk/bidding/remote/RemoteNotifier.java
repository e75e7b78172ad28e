/*
 * Sends the win or loss outcome of one remote auction back to the server, reusing the app id, user
 * id, auction id and notification data captured when the auction's bids came in.
 */
package com.melravo.sdk.bidding.remote;

import com.google.gson.Gson;
import com.melravo.sdk.bidding.dtos.AuctionWinnerNotification;
import com.melravo.sdk.bidding.http.util.RequestSender;

class RemoteNotifier {
    private final String mOctopusAppId;
    private final String mGameUserId;
    private final String mAuctionId;
    private final String mRemoteAuctionUrl;
    private final String mNotificationData;
    private final Gson gson = new Gson();

    RemoteNotifier(String octopusAppId, String gameUserId, String urlBase,
                   String auctionId, String notificationData) {
        mOctopusAppId = octopusAppId;
        mGameUserId = gameUserId;
        mAuctionId = auctionId;
        mRemoteAuctionUrl = urlBase;
        // A null notification data becomes an empty string before it goes into the payload.
        mNotificationData = notificationData != null ? notificationData : "";
    }

    AuctionWinnerNotification buildAuctionWinnerPayload(boolean auctionWon, double auctionPrice) {
        return new AuctionWinnerNotification(mOctopusAppId, mGameUserId, mAuctionId, mNotificationData, auctionWon, auctionPrice);
    }

    public void notifyAuctionWinner(boolean auctionWon, double auctionPrice) {
        AuctionWinnerNotification notification = buildAuctionWinnerPayload(auctionWon, auctionPrice);
        String jsonPayload = gson.toJson(notification);
        // Posts to the base URL plus "/notifyWinner" with a fixed read timeout of 2000 and ignores
        // the response.
        RequestSender.post(mRemoteAuctionUrl + "/notifyWinner", 2000, jsonPayload);
    }
}
