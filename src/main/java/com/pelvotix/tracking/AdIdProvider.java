/*
 * Fetches an advertising id for a Context, throwing on failure.
 */
package com.pelvotix.tracking;

import android.content.Context;

public interface AdIdProvider {
    String fetchAdId(Context context) throws Exception;
}
