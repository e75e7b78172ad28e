/*
 * Per-network ad provider contract: load with a callback, show, then destroy.
 */
package com.melravo.sdk.mediation;

import android.content.Context;

public interface AdProvider {

    String getName();

    void load(Context context, AdLoadCallback adLoadCallback);

    void showAd(Context activity);

    void destroy();

}
