// Stand-in for the Facebook Bidding Kit waterfall entry (com.facebook.biddingkit.waterfall.WaterfallEntry).
package com.facebook.biddingkit.waterfall;

import com.facebook.biddingkit.gen.Bid;

public interface WaterfallEntry {
    Bid getBid();

    double getCPMCents();

    String getEntryName();
}
