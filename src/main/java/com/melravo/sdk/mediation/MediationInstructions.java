/*
 * Holds the mediation settings: the placements, the waterfalls for rewarded and interstitial ads,
 * the auction and events URLs, the segment lists and reward options. equals and hashCode both rely
 * only on a stored hash value set through setHashCode, not on the content.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

import java.util.ArrayList;
import java.util.List;

public class MediationInstructions implements Proguard.Keep {
    /**
     * Being transient, this field is skipped by Java serialization and, by default, by Gson. After
     * deserialization it stays 0 until setHashCode is called.
     */
    private transient int hashCode;
    private List<MIPlacement> placements = new ArrayList<MIPlacement>();
    private AppMediationSettings mediationSettings;
    private WaterfallInstructions rewarded;
    private WaterfallInstructions interstitial;
    private String auctionUrl;
    private String eventsUrl;
    private String miVersion;
    private AuctionInstructions auction;
    private RewardsInstructions rewards;
    private List<String> externalMediationSegments;
    private List<String> crossSegments;
    private boolean isRewardServerCallbackEnabled;

    public MediationInstructions() {

    }

    public MediationInstructions(AppMediationSettings mediationSettings, WaterfallInstructions rewarded, WaterfallInstructions interstitial) {
        this.mediationSettings = mediationSettings;
        this.rewarded = rewarded;
        this.interstitial = interstitial;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediationInstructions that = (MediationInstructions) o;

        // Two instances are equal exactly when their stored hash values match, whatever their
        // fields hold. Two instances that never had setHashCode called both hold 0 and so compare
        // equal.
        return hashCode == that.hashCode;
    }

    public AuctionInstructions getAuctionInstructions() {
        return auction;
    }

    public String getAuctionUrl() {
        return auctionUrl;
    }

    public List<String> getCrossSegments() {
        return crossSegments;
    }

    public String getEventsUrl() {
        return eventsUrl;
    }

    /**
     * May be null. EventsSenderImpl checks for null before joining the list.
     */
    public List<String> getExternalMediationSegments() {
        return externalMediationSegments;
    }

    public int getHashCode() {
        return hashCode;
    }

    public WaterfallInstructions getInterstitial() {
        return interstitial;
    }

    public AppMediationSettings getMediationSettings() {
        return mediationSettings;
    }

    public String getMiVersion() {
        return miVersion;
    }

    public List<MIPlacement> getPlacements() {
        return placements;
    }

    public WaterfallInstructions getRewarded() {
        return rewarded;
    }

    public RewardsInstructions getRewards() {
        return rewards;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    public boolean isRewardServerCallbackEnabled() {
        return isRewardServerCallbackEnabled;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }
}
