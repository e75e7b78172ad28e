// Stand-in for the Vungle SDK (build constants).
package com.vungle.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "7.4.0";
}
