/*
 * Holds mediation timing and feature settings with built-in defaults, including per-network ad
 * expiry and load timeouts keyed by AdNetworkType short ids. The per-network lookups fall back to
 * -1 or to the general load timeout when a network has no entry. Each of the two setters takes
 * effect only while SdkFlags.debugEnabled is true and is ignored otherwise.
 */
package com.melravo.sdk.mediation;

import app.util.SdkFlags;

import com.melravo.sdk.common.Proguard;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppMediationSettings implements Proguard.Keep {
    private double auctionCoolDownMultiplier = 2.0;
    private int auctionInitialCoolDownSec = 900;
    private int auctionMaxLoadFails = 2;
    private long auctionTimeoutMs = 10000L;
    private AdNetworkInitializationMode adNetworksInitializationPolicy = AdNetworkInitializationMode.INIT_AD_NETWORKS_ON_FIRST_LOAD;
    /**
     * Keyed by short id, not by the enum, and seeded for four networks in the constructor.
     */
    private Map<String, Long> adExpirationTimeByNetwork = new HashMap();
    private boolean featureAlwaysReportAdmobPrivacy = true;
    private boolean featurePassCommonIdInHybridSetup = true;
    private Map<String, Integer> loadAdTimeoutSecondsByNetwork = new HashMap();
    private int loadAdTimeoutSeconds = 15;
    /**
     * One hour in milliseconds, 3,600,000.
     */
    private long minimumTimeBetweenInstructionsRefreshMills = TimeUnit.HOURS.toMillis(1);
    /**
     * Five minutes expressed as seconds, 300.
     */
    private int minimumTimeToWaitBeforeTryingToReloadANoFillAdSeconds = ((int) TimeUnit.MINUTES.toSeconds(5));
    private int retryHangedLoadAfterSeconds = 60;
    private int unityExactSecondsToWaitForInit = 2;
    private boolean isInTestMode = false;
    private int vungleMaxSecondsToWaitForInit = 30;

    /**
     * A network with no entry returns -1; by default that includes GAM and VUNGLE. For example,
     * IRONSOURCE returns 1,740,000 and FAN returns 3,540,000.
     */
    public long getAdExpirationTimeByNetwork(AdNetworkType adNetworkType) {
        Long expirationTime = this.adExpirationTimeByNetwork.get(adNetworkType.getShortId());
        return expirationTime == null ? -1 : expirationTime.longValue();
    }

    public AdNetworkInitializationMode getAdNetworksInitializationPolicy() {
        return this.adNetworksInitializationPolicy;
    }

    public double getAuctionCoolDownMultiplier() {
        return this.auctionCoolDownMultiplier;
    }

    public int getAuctionInitialCoolDownSec() {
        return this.auctionInitialCoolDownSec;
    }

    public int getAuctionMaxLoadFails() {
        return this.auctionMaxLoadFails;
    }

    public long getAuctionTimeoutMs() {
        return this.auctionTimeoutMs;
    }

    public boolean getFeatureAlwaysReportAdmobPrivacy() {
        return this.featureAlwaysReportAdmobPrivacy;
    }

    public boolean getFeaturePassCommonIdInHybridSetup() {
        return this.featurePassCommonIdInHybridSetup;
    }

    /**
     * Returns the per-network override if present, else loadAdTimeoutSeconds. The default map is
     * empty, so every network gets 15 until setLoadAdTimeoutSecondsByNetwork succeeds.
     */
    public int getLoadAdTimeoutSecondsByNetwork(AdNetworkType adNetworkType) {
        Integer num = this.loadAdTimeoutSecondsByNetwork.get(adNetworkType.getShortId());
        return num == null ? this.loadAdTimeoutSeconds : num.intValue();
    }

    public int getMinimumTimeToWaitBeforeTryingToReloadANoFillAdSeconds() {
        return this.minimumTimeToWaitBeforeTryingToReloadANoFillAdSeconds;
    }

    public int getRetryHangedLoadAfterSeconds() {
        return this.retryHangedLoadAfterSeconds;
    }

    public int getUnityExactSecondsToWaitForInit() {
        return this.unityExactSecondsToWaitForInit;
    }

    public int getVungleMaxSecondsToWaitForInit() {
        return this.vungleMaxSecondsToWaitForInit;
    }

    public boolean isInTestMode() {
        return this.isInTestMode;
    }

    /**
     * When debugEnabled is false the call is dropped and INIT_AD_NETWORKS_ON_FIRST_LOAD stays.
     */
    public void setAdNetworksInitializationPolicy(AdNetworkInitializationMode adNetworksInitializationPolicy) {
        if (SdkFlags.debugEnabled) {
            this.adNetworksInitializationPolicy = adNetworksInitializationPolicy;
        }
    }

    /**
     * Replaces the whole map with the caller's map rather than merging. Keys must be short ids
     * such as A, or lookups miss and fall back to 15.
     */
    public void setLoadAdTimeoutSecondsByNetwork(Map<String, Integer> map) {
        if (SdkFlags.debugEnabled) {
            this.loadAdTimeoutSecondsByNetwork = map;
        }
    }

    /**
     * Field initializers run before this body, so the map already exists. Keys go through
     * getShortId to match the lookup in getAdExpirationTimeByNetwork.
     */
    public AppMediationSettings() {
        this.adExpirationTimeByNetwork.put(AdNetworkType.FAN.getShortId(), 3540000L);
        this.adExpirationTimeByNetwork.put(AdNetworkType.ADMOB.getShortId(), 3540000L);
        this.adExpirationTimeByNetwork.put(AdNetworkType.IRONSOURCE.getShortId(), 1740000L);
        this.adExpirationTimeByNetwork.put(AdNetworkType.UNITY.getShortId(), 3540000L);
    }
}
