// Stand-in for Audience Network's settings (com.facebook.ads.AdSettings): the stand-in ignores them.
package com.facebook.ads;

import android.content.Context;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
    }

    public static void turnOnSDKDebugger(Context context) {
    }
}
