/*
 * Builds the parameter map that mediation rules are matched against, merging computed device
 * values with static global and session entries.
 */
package com.melravo.sdk.mediation;

import android.content.Context;

import app.config.SdkPrefs;
import network.ConnectionTypeProvider;

import java.util.HashMap;
import java.util.Map;

abstract class RequestParams {


    public static class ParamMap extends HashMap<String, Object> {
    }

    /**
     * Session values are held statically and copied into every map built afterwards.
     */
    public static void putSessionParam(String key, Object value) {
        sessionParams.put(key, value);
    }

    private static Map<String, Object> globalParams = new HashMap<>();
    private static Map<String, Object> sessionParams = new HashMap<>();

    public static ParamMap buildParams(Context context) {
        ParamMap params = new ParamMap();
        params.put("connectionType", ConnectionTypeProvider.getNetworkType(context));
        // Milliseconds are reduced to whole seconds: 90500 ms since install gives 90.
        params.put("secondsSinceInstall", (System.currentTimeMillis() - SdkPrefs.getInstance(context).getKeyInstallTime()) / 1000);
        // Later putAll calls overwrite earlier keys, so session values win over global ones, and
        // both win over the computed entries.
        params.putAll( globalParams );
        params.putAll( sessionParams );
        return params;
    }
}
