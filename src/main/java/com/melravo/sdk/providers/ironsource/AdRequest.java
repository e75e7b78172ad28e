package com.melravo.sdk.providers.ironsource;

import com.melravo.sdk.mediation.AdType;

/**
 * One IronSource demand-only ad: its ad type and instance id. The key names the pair, so the
 * helper can route SDK callbacks, which carry only the instance id, to the right listener.
 */
class AdRequest {
    private final AdType adType;
    private final String instanceId;

    AdRequest(AdType adType, String instanceId) {
        this.adType = adType;
        this.instanceId = instanceId;
    }

    /**
     * INTERSTITIAL with instance "3" gives "INTERSTITIAL:3", so one instance id under two ad types
     * yields two distinct keys.
     */
    static String keyFor(AdType adType, String instanceId) {
        return adType.name() + ":" + instanceId;
    }

    String getKey() {
        return keyFor(adType, instanceId);
    }

    AdType getAdType() {
        return adType;
    }

    String getInstanceId() {
        return instanceId;
    }
}
