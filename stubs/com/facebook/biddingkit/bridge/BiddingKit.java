// Stand-in for the Facebook Bidding Kit entry point (com.facebook.biddingkit.bridge.BiddingKit): nothing to set up locally.
package com.facebook.biddingkit.bridge;

import android.content.Context;

public class BiddingKit {
    public static void setDebugBuild(boolean debugBuild) {
    }

    public static void init(Context context, String configuration) {
    }
}
