// Stand-in for the Facebook Bidding Kit's Audience Network bidder (com.facebook.biddingkit.facebook.bidder.FacebookBidder).
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

public class FacebookBidder implements Bidder {
    public static final String NAME = "FACEBOOK_BIDDER";

    @Override
    public String getBidderName() {
        return NAME;
    }

    public static class Builder {
        /**
         * This stub's builder ignores all arguments and settings, which the real Bidding Kit
         * builder uses.
         */
        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidderToken) {
        }

        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public Builder setCoppa(boolean coppa) {
            return this;
        }

        public Builder setLimitedDataUse(boolean limitedDataUse) {
            return this;
        }

        public Bidder build() {
            return new FacebookBidder();
        }
    }
}
