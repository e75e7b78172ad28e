/*
 * Keeps the SDK's per-user settings in one process-wide instance backed by the private
 * SharedPreferences file "piqPrefs". getInstance builds the instance on the first call, and the
 * constructor reads every stored value into fields. Setters change only those in-memory fields.
 * Nothing is written back until save() pushes all fields together. A caller that sets values and
 * never calls save loses them when the process ends. getServerUrl returns the pam.server.url
 * system property, or a default URL when it is not set.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.ServerConfig;

public class SdkPrefs {
    private String userId;
    private String keyValueHash;
    private String userRegion;
    private String userCountryCode;
    private long lastAlertTime;
    private long keyInstallTime;
    private boolean limitAdTrackingEnabled;
    private boolean underAgeOfConsent;

    public String getServerUrl() {
        if (ServerConfig.isDebugOn())
            return ServerConfig.getServerUrl();

        return System.getProperty("pam.server.url", "https://sdk-api.example");
    }

    private static SdkPrefs instance;
    private Context context;

    /**
     * Runs only once per process, from getInstance, so the removal and the reads below happen a
     * single time per process.
     */
    private SdkPrefs(Context context) {
        this.context = context;

        SharedPreferences prefs = context.getSharedPreferences("piqPrefs", Context.MODE_PRIVATE);

        // Drops the "kpvh" entry from disk each time the instance is built. apply() writes it
        // asynchronously, so the reads below do not wait on it.
        prefs.edit().remove("kpvh")
                .apply();

        userCountryCode = prefs.getString("usercc", null);
        userRegion = prefs.getString("userrgn", null);
        // With no stored value, both timestamps start at the current time and are only kept once
        // save() is called. Likewise limit-ad-tracking defaults to true and under-age to false.
        lastAlertTime = prefs.getLong("lalt", System.currentTimeMillis());
        keyValueHash = prefs.getString("kavh", "");
        keyInstallTime = prefs.getLong("kit", System.currentTimeMillis());
        userId = prefs.getString("kui", null);
        limitAdTrackingEnabled = prefs.getBoolean("klat", true);
        underAgeOfConsent = prefs.getBoolean("kiuca", false);
    }

    /**
     * Writes all eight fields in one editor batch through apply(), so each stored value reflects
     * its field's value at this call. A null string field is stored through putString with a null
     * value.
     */
    public void save() {
        SharedPreferences prefs = context.getSharedPreferences("piqPrefs", Context.MODE_PRIVATE);

        prefs.edit()
                .putString("usercc", userCountryCode)
                .putString("userrgn", userRegion)
                .putLong("lalt", lastAlertTime)
                .putString("kavh", keyValueHash)
                .putLong("kit", keyInstallTime)
                .putString("kui", userId)
                .putBoolean("klat", limitAdTrackingEnabled)
                .putBoolean("kiuca", underAgeOfConsent)
                .apply();
    }

    public String getUserCountryCode() {
        return userCountryCode;
    }

    public String getUserRegion() {
        return userRegion;
    }

    public String getKeyValueHash() {
        return keyValueHash;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }

    public long getKeyInstallTime() {
        return keyInstallTime;
    }

    public boolean isUnderAgeOfConsent() {
        return underAgeOfConsent;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setKeyValueHash(String keyValueHash) {
        this.keyValueHash = keyValueHash;
    }

    public void setUserRegion(String userRegion) {
        this.userRegion = userRegion;
    }

    public void setUserCountryCode(String userCountryCode) {
        this.userCountryCode = userCountryCode;
    }

    public void setLimitAdTrackingEnabled(boolean limitAdTrackingEnabled) {
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    /**
     * The application context is kept rather than the passed one, so an Activity passed here is
     * not held by the long-lived instance.
     */
    public static SdkPrefs getInstance(Context context) {
        if (instance == null)
            instance = new SdkPrefs(context.getApplicationContext());

        return instance;
    }

    public void setUnderAgeOfConsent(boolean underAgeOfConsent) {
        this.underAgeOfConsent = underAgeOfConsent;
    }
}
