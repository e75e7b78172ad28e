/*
 * Immutable holder of a load request's id and limit-ad-tracking flag, with static helpers that
 * treat a null callback as having no id.
 */
package com.melravo.sdk.mediation;

public class AdLoadCallback  {

    private final String id;
    private final boolean limitAdTracking;

    public static String idOf(AdLoadCallback callback) {
        if (callback == null) return null;
        return callback.getId();
    }

    public AdLoadCallback(String id, boolean limitAdTracking) {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }

    public String getId() {
        return id;
    }

    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    /**
     * True only when both the callback and its id are non-null; lacksId is its exact negation.
     */
    public static boolean hasId(AdLoadCallback callback) {
        return callback != null && callback.getId() != null;
    }

    public static boolean lacksId(AdLoadCallback callback) {
        return !hasId(callback);
    }
}
