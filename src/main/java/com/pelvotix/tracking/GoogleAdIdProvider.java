/*
 * Reads the id from Google Play services' AdvertisingIdClient, passing any exception it throws on
 * to the caller.
 */
package com.pelvotix.tracking;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class GoogleAdIdProvider implements AdIdProvider {
    @Override
    public String fetchAdId(Context context) throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
