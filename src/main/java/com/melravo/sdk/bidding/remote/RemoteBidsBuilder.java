/*
 * Turns the HTTP response of a remote auction into an auction result, always returning a result
 * object for a missing response, an empty body or malformed JSON. Latency is measured from the
 * start time the caller recorded.
 */
package com.melravo.sdk.bidding.remote;

import app.util.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melravo.sdk.bidding.dtos.RemoteAuctionResult;
import com.melravo.sdk.bidding.dtos.RemoteBid;
import com.melravo.sdk.bidding.http.client.HttpResponse;
import com.melravo.sdk.bidding.http.util.HttpStatusCode;

import java.util.LinkedList;
import java.util.List;

public abstract class RemoteBidsBuilder {
    private static final Gson gson = new Gson();

    protected static RemoteAuctionResult get(String auctionId, HttpResponse httpResponse, long startTime) {
        // Measured once here, so the empty results below carry the same elapsed time as a parsed
        // one.
        long timeTaken = System.currentTimeMillis() - startTime;
        List<RemoteBid> bids = new LinkedList<>();

        // A missing response gives a result with this auction id and an empty bid list.
        if (httpResponse == null) {
            Logger.info("Got empty http response from Server!");
            return new RemoteAuctionResult(auctionId, "", bids, timeTaken);
        }

        int httpStatus = httpResponse.getStatus();
        Logger.info(getBidderLogMessage(httpStatus, timeTaken));
        String responseBody = httpResponse.getBodyAsString();

        // An empty body is logged with the error message mapped from the HTTP status, e.g.
        // whatever the status table holds for 204 or 500.
        if (responseBody == null || responseBody.isEmpty()) {
            Logger.warn(getBidderErrorMessage(httpStatus));
            return new RemoteAuctionResult(auctionId, "", bids, timeTaken);
        }
        Logger.info("Bid response from Server (" + httpResponse.getUrl() +"): " + responseBody);

        try {
            // The parsed object comes entirely from the server body; only the latency is
            // overwritten with the local measurement.
            RemoteAuctionResult remoteAuctionResult = gson.fromJson(responseBody, RemoteAuctionResult.class);
            remoteAuctionResult.setLatency(timeTaken);
            return remoteAuctionResult;
        } catch (JsonSyntaxException ex) {
            Logger.error("Failed to parse response json.", ex);
            return new RemoteAuctionResult(auctionId, "", bids, timeTaken);
        }
    }

    private static String getBidderLogMessage(int status, long timeTaken) {
        return "Bid request for remote finished. HTTP status: " + status + ". Time taken: "
                + timeTaken + "ms";
    }

    private static String getBidderErrorMessage(int httpStatus) {
        return HttpStatusCode.getValue(httpStatus).getErrorMessage();
    }
}
