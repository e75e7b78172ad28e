package app.util;

import android.content.Context;

import app.config.SdkPrefs;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.UUID;

/**
 * The per-install user id, the advertising id with its limit-ad-tracking flag, and the device
 * country. init works on a background thread; the callback hears the country once it is known.
 */
public abstract class LocaleInfo {
    /**
     * Set by init. Before init, getUserId gives null and isLimitAdTrackingEnabled gives true.
     */
    private static SdkPrefs prefs;
    /**
     * Written on the init thread and read from any thread. Stays null when the lookup fails.
     */
    private static volatile String advertisingId;
    private static String country;
    private static Callback callback;

    public interface Callback {
        void onChanged(String country);
    }

    public static void init(final Context context) {
        prefs = SdkPrefs.getInstance(context);
        // The id is created once and persisted, so later inits keep the same one.
        if (prefs.getUserId() == null) {
            prefs.setUserId(UUID.randomUUID().toString());
            prefs.save();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    advertisingId = info.getId();
                    prefs.setLimitAdTrackingEnabled(info.isLimitAdTrackingEnabled());
                    prefs.save();
                } catch (Throwable t) {
                    Logger.warn("Advertising id not available", t);
                }
                // Runs even when the advertising id lookup fails, so the country is always
                // delivered.
                onCountry(Locale.getDefault().getCountry());
            }
        }).start();
    }

    private static void onCountry(String value) {
        Callback current;
        // Country and callback are read and written under one lock. Whichever of onCountry and
        // setCallback runs second makes the call, so a callback hears a given country once.
        synchronized (LocaleInfo.class) {
            country = value;
            current = callback;
        }
        // Called outside the lock, so a callback may call setCallback without blocking.
        if (current != null) {
            current.onChanged(value);
        }
    }

    /**
     * Called back at once when the country is already known, and again on every later change.
     */
    public static void setCallback(Callback newCallback) {
        String known;
        synchronized (LocaleInfo.class) {
            callback = newCallback;
            known = country;
        }
        if (known != null && newCallback != null) {
            newCallback.onChanged(known);
        }
    }

    public static String getUserId() {
        return prefs != null ? prefs.getUserId() : null;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static boolean isLimitAdTrackingEnabled() {
        // Counts as limited until init has run.
        return prefs == null || prefs.isLimitAdTrackingEnabled();
    }
}
