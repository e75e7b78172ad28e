// Stand-in for the Unity Ads SDK (entry point): init reports success at once; loads and shows answer on the main
// looper; placement ids containing "nofill" never fill.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UnityAds {

    public enum UnityAdsInitializationError {
    }

    public enum UnityAdsLoadError {
        NO_FILL
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        COMPLETED
    }

    private static final Set<String> loadedPlacements = ConcurrentHashMap.newKeySet();
    private static volatile boolean initialized;

    public static String getVersion() {
        return "4.12.2";
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Ignores the game id and test mode and calls back before returning, whereas Unity Ads
     * initializes asynchronously over the network.
     */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        initialized = true;
        listener.onInitializationComplete();
    }

    /**
     * Null until the SDK is initialized.
     */
    public static String getToken() {
        // A random UUID, not a token built by the SDK.
        return initialized ? UUID.randomUUID().toString() : null;
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        load(placementId, null, listener);
    }

    /**
     * The options are ignored here, while Unity Ads uses them for its load.
     */
    public static void load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId.contains("nofill")) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill");
                return;
            }
            loadedPlacements.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        show(activity, placementId, null, listener);
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        final boolean loaded = loadedPlacements.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!loaded) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement not loaded");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
