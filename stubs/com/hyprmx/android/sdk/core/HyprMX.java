// Stand-in for the HyprMX SDK (entry point): init reports success, placements load on the main looper.
package com.hyprmx.android.sdk.core;

import android.content.Context;

import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.placement.Placement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HyprMX {
    public static final HyprMX INSTANCE = new HyprMX();

    private final Map<String, Placement> placements = new ConcurrentHashMap<>();
    private volatile HyprMXState state = HyprMXState.NOT_INITIALIZED;

    public HyprMXState getInitializationState() {
        return state;
    }

    public Placement getPlacement(String placementName) {
        return placements.computeIfAbsent(placementName, Placement::new);
    }

    // Privacy flags travel with ad requests to the network; the stand-in sends none, so they are not kept.
    public void setConsentStatus(ConsentStatus consentStatus) {
    }

    public void setAgeRestrictedUser(boolean ageRestrictedUser) {
    }

    public void initialize(Context context, String distributorId, InitListener listener) {
        // Never fails, so INITIALIZATION_FAILED is never set; the real SDK can fail.
        state = HyprMXState.INITIALIZATION_COMPLETE;
        listener.onInitialized(new InitResult(true));
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        private final boolean success;

        InitResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
