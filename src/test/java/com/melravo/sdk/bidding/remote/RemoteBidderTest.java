/*
 * Checks that two auctions asking one RemoteBidder for payloads at once each get a request
 * carrying their own auction id. The builder's getAuctionId hook starts the second auction from a
 * thread named b while the first is still building its request.
 */
package com.melravo.sdk.bidding.remote;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.util.LocaleInfo;

import com.google.gson.Gson;
import com.melravo.sdk.bidding.dtos.AuctionRequest;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.AuctionSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class RemoteBidderTest {

    @Test
    public void concurrentAuctionsEachSendTheirOwnId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocaleInfo.init(context);
        AuctionSettings settings = AuctionSettings.create(context, 1, "config", AdType.REWARDED_VIDEO).build();
        CompletableFuture<String> second = new CompletableFuture<>();
        RemoteBidder[] bidder = new RemoteBidder[1];
        bidder[0] = new RemoteBidder.Builder() {
            @Override
            public String getAuctionId() {
                // Only the first call on the main thread starts the rival; the name check keeps
                // thread b from starting another.
                if (!second.isDone() && !"b".equals(Thread.currentThread().getName())) {
                    // A second auction asks for bids while the first one is building its request.
                    Thread other = new Thread(() -> second.complete(bidder[0].getPayload("auction-b", settings)), "b");
                    other.start();
                    try {
                        // A timeout here is expected when the second request waits for the first
                        // to finish; the test goes on either way.
                        second.get(1, TimeUnit.SECONDS);
                    } catch (TimeoutException e) {
                        // It waits for the first request to be built.
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                return super.getAuctionId();
            }
        }.setAuctionUrlBase("http://127.0.0.1:1").build();

        String first = bidder[0].getPayload("auction-a", settings);

        // Each JSON payload is parsed back and must hold its own id, not the other auction's.
        assertEquals("auction-a", new Gson().fromJson(first, AuctionRequest.class).getId());
        // Up to ten seconds for thread b's payload.
        assertEquals("auction-b", new Gson().fromJson(second.get(10, TimeUnit.SECONDS), AuctionRequest.class).getId());
    }
}
