// Stand-in for Google Mobile Ads' bidding signals (com.google.android.gms.ads.query.QueryInfo): a fresh query per call.
package com.google.android.gms.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

import java.util.UUID;

public class QueryInfo {
    private final String query;

    QueryInfo(String query) {
        this.query = query;
    }

    /**
     * Answers synchronously; the real call is asynchronous.
     */
    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        callback.onSuccess(new QueryInfo(format.name() + ":" + UUID.randomUUID()));
    }

    public String getQuery() {
        return query;
    }
}
