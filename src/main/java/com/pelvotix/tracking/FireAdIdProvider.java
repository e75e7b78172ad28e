/*
 * Reads the Fire OS advertising ID from secure settings and respects the user's limit_ad_tracking
 * flag.
 */
package com.pelvotix.tracking;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class FireAdIdProvider implements AdIdProvider {
    @Override
    public String fetchAdId(Context context) {
        String result = "";
        try {
            ContentResolver cr = context.getContentResolver();
            // Any nonzero value counts as limited, and in that case null is returned instead of
            // the ID.
            boolean limitAdTracking = Settings.Secure.getInt(cr, "limit_ad_tracking") != 0;
            if (!limitAdTracking) {
                result = Settings.Secure.getString(cr, "advertising_id");
            } else {
                result = null;
            }
        }
        catch (Exception ex) {
            String message = ex.getMessage();
            if(message != null) {
                Log.e("FireAdIdProvider", message);
            }
        }

        return result;
    }
}
