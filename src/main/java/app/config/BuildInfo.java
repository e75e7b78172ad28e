/*
 * Returns fixed build metadata strings: a build timestamp, a version name and a digit-only version
 * code.
 */
package app.config;

public abstract class BuildInfo {

    public static String getBuildDate() {
        return "Tue Aug 20 12:21:07 IST 2024";
    }

    public static String getVersionName() {
        return "2.10.8";
    }

    public static String getVersionCode() {
        return "2010008";
    }
}
