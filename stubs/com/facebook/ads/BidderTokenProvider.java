// Stand-in for Audience Network's bidder token (com.facebook.ads.BidderTokenProvider): a fresh non-empty token.
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return "fan-" + UUID.randomUUID();
    }
}
