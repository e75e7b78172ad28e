package app.util;

/**
 * Fixed server settings, except the URL, which the pam.server.url system property can set; only
 * isDebugOn reflects the SdkFlags switch.
 */
public abstract class ServerConfig {
    public static boolean isEnabled() {
        return true;
    }

    public static boolean isTestMode() {
        // The result of this call is discarded, so test mode is always false.
        SdkFlags.isDebugEnabled();
        return false;
    }

    static boolean isDebugFlagSet() {
        return SdkFlags.debugEnabled;
    }

    public static String getServerUrl() {
        return System.getProperty("pam.server.url", "https://sdk-api.example");
    }

    public static boolean isDebugOn() {
        return SdkFlags.isDebugEnabled();
    }
}
