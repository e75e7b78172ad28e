// Stand-in for Audience Network's build info (com.facebook.ads.BuildConfig), read by reflection for the SDK version.
package com.facebook.ads;

public class BuildConfig {
    public static final String VERSION_NAME = "6.17.0";
}
