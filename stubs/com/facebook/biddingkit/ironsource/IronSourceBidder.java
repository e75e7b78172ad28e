// Stand-in for the Facebook Bidding Kit's IronSource bidder (com.facebook.biddingkit.ironsource.IronSourceBidder).
package com.facebook.biddingkit.ironsource;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.IronSourceAdFormat;

public class IronSourceBidder implements Bidder {
    public static final String NAME = "IRONSOURCE_BIDDER";

    @Override
    public String getBidderName() {
        return NAME;
    }

    public static class Builder {
        /**
         * The arguments and test mode are ignored here, unlike in the real builder.
         */
        public Builder(String appKey, String instanceId, IronSourceAdFormat format, String bidderToken) {
        }

        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public Bidder build() {
            return new IronSourceBidder();
        }
    }
}
