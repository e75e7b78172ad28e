/*
 * Fetches mediation instructions on a background thread, retrying every ten seconds, then on the
 * UI thread sets up the auction manager and creates the placements marked for preload. Each
 * placement resolves its rule into ManagedAdUnits with one provider each, and their load, show and
 * failure callbacks update flags and the placement's availability. Auction units do not load
 * directly: they start an auction for their ad type, and the winning bid goes to the first idle
 * matching unit, which then loads with the bid payload. Shared state is guarded by the manager's
 * monitor, which ManagedAdUnit.load releases before it calls the provider.
 */
package com.melravo.sdk.mediation;

import android.app.Activity;

import app.util.AppUtil;
import app.util.LocaleInfo;
import app.util.Logger;
import app.util.PrefsHelper;
import app.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the waterfalls: per placement it resolves the rule, creates and loads a provider per ad
 * unit, shows the first loaded unit that capping allows and passes the events to the listener.
 */
public class AdUnitsManager {
    /**
     * Keyed by "adType:name", for example "REWARDED_VIDEO:main"; insertion order decides which
     * placement's units are offered an auction winner first.
     */
    private final Map<String, ManagedPlacement> placements = new LinkedHashMap<>();
    private Activity activity;
    private AdsListener adsListener;
    /**
     * Null until the instructions arrive; requestAd and isAdReady check it to tell early calls
     * apart.
     */
    private MediationInstructions instructions;
    /**
     * Null when the instructions hold no auction section; isBidder then returns false, so auction
     * units load like the others, with no payload.
     */
    private AuctionManager auctionManager;
    /**
     * Set by onTestModeChanged; blocks new loads and the delayed auction retries after no fill.
     */
    private boolean suspended;
    /**
     * Ends the instruction retry loop and blocks further loads; nothing here sets it back to
     * false.
     */
    private boolean destroyed;

    /**
     * Auction results may arrive on any thread, so both callbacks move to the UI thread; an error
     * is handled as an auction with no winner.
     */
    private final AuctionClient.AuctionResultListener auctionListener = new AuctionClient.AuctionResultListener() {
        @Override
        public void onResult(final AuctionClient.AuctionResult result) {
            AppUtil.runOnUiThread(() -> onAuctionResult(result.getAdType(), result.getWinningBid()));
        }

        @Override
        public void onError(final AdType adType, String errorMessage) {
            AppUtil.runOnUiThread(() -> onAuctionResult(adType, null));
        }
    };

    public void init(final Activity activity, final AdsListener adsListener) {
        this.activity = activity;
        this.adsListener = adsListener;
        // Returns at once; the loop ends after the first successful fetch or once
        // destroyForTesting sets destroyed, sleeping 10000 ms after each failure.
        new Thread(() -> {
            while (!destroyed) {
                try {
                    final MediationInstructions mi = MediationInstructionsProvider.getInstance().getMediationInstructions();
                    // Cool-down settings are applied on the worker thread before start is posted,
                    // so they are in place for the first loads.
                    CoolDownManager.getInstance().updateSettings(mi.getMediationSettings());
                    AppUtil.runOnUiThread(() -> start(mi));
                    return;
                } catch (Throwable t) {
                    Logger.error("Could not get mediation instructions, retrying.", t);
                    ThreadUtils.sleep(10000);
                }
            }
        }).start();
    }

    private synchronized void start(MediationInstructions mi) {
        instructions = mi;
        // Must come before the preload loop: creating a placement builds and loads units, and
        // isBidder and load consult the auction manager.
        auctionManager = createAuctionManager(mi);
        new AdUnitsSuspender(this, activity).start();
        for (MIPlacement placement : mi.getPlacements()) {
            if (placement.isPreload) {
                placementFor(placement.placementName, placement.adType);
            }
        }
    }

    /**
     * For each ad type, collects bidders from the auction units of that type's waterfall; units
     * whose provider is not a BidderTokenSource are left out.
     */
    private AuctionManager createAuctionManager(MediationInstructions mi) {
        AuctionInstructions auction = mi.getAuctionInstructions();
        if (auction == null) {
            return null;
        }
        Map<AdType, List<AuctionClient.AdUnitBidder>> bidders = new HashMap<>();
        for (AdType adType : AdType.values()) {
            List<AuctionClient.AdUnitBidder> typeBidders = new ArrayList<>();
            WaterfallInstructions waterfall = adType == AdType.INTERSTITIAL ? mi.getInterstitial() : mi.getRewarded();
            for (AdUnitInfo info : waterfall.getSources().values()) {
                if (info.adUnitType != AdUnitType.AUCTION) {
                    continue;
                }
                // A provider of its own supplies the unit's bidder token.
                AdProvider provider = ProviderFactory.createProvider(activity, info, new DelegatingAdListener("bidder"), mi);
                if (provider instanceof BidderTokenSource) {
                    typeBidders.add(new AuctionClient.AdUnitBidder(info, (BidderTokenSource) provider, true));
                }
            }
            bidders.put(adType, typeBidders);
        }
        AppMediationSettings settings = mi.getMediationSettings();
        return new AuctionManager(activity, bidders, Pam.getAppId(), auction.auctionClientType, auction.auctionConfig,
                mi.getAuctionUrl(), settings.getAuctionTimeoutMs(), settings.isInTestMode(), CoolDownManager.getInstance());
    }

    /**
     * A winner goes to the first idle, unbid bidder unit whose ad-unit info equals the winning
     * bidder's, scanning placements in insertion order; when none matches, nothing further happens
     * here.
     */
    private synchronized void onAuctionResult(AdType adType, AuctionClient.AdUnitBid winningBid) {
        if (winningBid == null) {
            // No winner: ask again after the no-fill wait.
            AppUtil.runOnUiThreadDelayed(noFillDelayMs(), () -> {
                synchronized (this) {
                    // Checked again when the delay ends, since the manager may have been suspended
                    // or destroyed meanwhile.
                    if (!destroyed && !suspended) {
                        auctionManager.startAuction(adType, auctionListener);
                    }
                }
            });
            return;
        }
        for (ManagedPlacement placement : placements.values()) {
            for (ManagedAdUnit unit : placement.units) {
                if (unit.isBidder() && unit.isIdle() && unit.bid == null && unit.info.equals(winningBid.getBidder().getAdUnit())) {
                    unit.bid = winningBid;
                    // The bid is set first, so this load carries its payload instead of starting
                    // another auction.
                    unit.load();
                    return;
                }
            }
        }
    }

    private long noFillDelayMs() {
        // The setting is in seconds; for example 30 gives 30000 ms, and the long literal makes the
        // product long.
        return instructions.getMediationSettings().getMinimumTimeToWaitBeforeTryingToReloadANoFillAdSeconds() * 1000L;
    }

    /**
     * Creates and resolves the placement on first use; a failed resolve is not stored, so the next
     * call tries again.
     */
    private ManagedPlacement placementFor(String name, AdType adType) {
        String key = adType + ":" + name;
        ManagedPlacement placement = placements.get(key);
        if (placement == null) {
            placement = new ManagedPlacement(name, adType);
            if (!placement.resolve()) {
                return null;
            }
            placements.put(key, placement);
        }
        return placement;
    }

    public synchronized void requestAd(String placementName, AdType adType) {
        // Before the instructions arrive the failure is NO_FILL; afterwards a placement without a
        // waterfall gives NOT_CONFIGURED.
        ManagedPlacement placement = instructions == null ? null : placementFor(placementName, adType);
        if (placement == null) {
            adsListener.onFailedToShow(placementName, adType, null, null, instructions == null ? AdError.NO_FILL : AdError.NOT_CONFIGURED);
            return;
        }
        CappingManager capping = CappingManager.getInstance(activity.getApplicationContext());
        boolean overCap = false;
        // Walks the units in waterfall order and shows the first loaded one that capping allows;
        // if a loaded unit was over its cap, the final error is OVER_CAP instead of NO_FILL.
        for (ManagedAdUnit unit : placement.units) {
            if (!unit.loaded) {
                continue;
            }
            if (!capping.canShow(unit)) {
                overCap = true;
                continue;
            }
            // The flags change before showAd, so the placement reports UNAVAILABLE at once when
            // this was its last loaded unit.
            capping.recordShow(unit);
            unit.loaded = false;
            unit.showing = true;
            placement.updateState(unit.network());
            unit.provider.showAd(activity);
            return;
        }
        adsListener.onFailedToShow(placementName, adType, null, null, overCap ? AdError.OVER_CAP : AdError.NO_FILL);
    }

    public synchronized boolean isAdReady(final String placementName, final AdType adType) {
        ManagedPlacement placement = placements.get(adType + ":" + placementName);
        // An unknown placement is created later on the UI thread, so the first call for it returns
        // false.
        if (placement == null && instructions != null) {
            // Not yet known: start loading it for a later call.
            AppUtil.runOnUiThread(() -> {
                synchronized (this) {
                    placementFor(placementName, adType);
                }
            });
        }
        return placement != null && placement.firstLoaded() != null;
    }

    public synchronized boolean hasLoadedAdFor(AdType adType) {
        for (ManagedPlacement placement : placements.values()) {
            if (placement.adType == adType && placement.firstLoaded() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Suspends loading while true (app in background or offline) and resumes it when false.
     */
    public synchronized void onTestModeChanged(boolean suspend) {
        // Resuming calls load on every unit; load itself skips units that are busy or no longer in
        // their placement.
        suspended = suspend;
        if (!suspend) {
            for (ManagedPlacement placement : placements.values()) {
                for (ManagedAdUnit unit : placement.units) {
                    unit.load();
                }
            }
        }
    }

    public synchronized Object[] getTestingState() {
        return placements.values().toArray();
    }

    public synchronized void destroyForTesting() {
        // The init retry loop and later loads see this flag; destroying units also stops the
        // auction for any unit that holds a bid.
        destroyed = true;
        for (ManagedPlacement placement : placements.values()) {
            placement.destroyUnits();
        }
        placements.clear();
    }

    /**
     * Per-placement state: the current rule id, the units in waterfall order and the last
     * availability reported to the listener.
     */
    private class ManagedPlacement {
        final String name;
        final AdType adType;
        final List<ManagedAdUnit> units = new ArrayList<>();
        String ruleId;
        boolean available;

        ManagedPlacement(String name, AdType adType) {
            this.name = name;
            this.adType = adType;
        }

        /**
         * Resolves the rule with the current parameters; a different rule rebuilds the units.
         */
        boolean resolve() {
            MediationRuleResolver.ResolvedWaterfall resolved;
            try {
                // Parameters are built at call time, so a later resolve can pick a different rule
                // for the same placement.
                resolved = new MediationRuleResolver(instructions).resolveWaterfall(name, RequestParams.buildParams(activity), adType);
            } catch (WaterfallResolutionException e) {
                Logger.error("No waterfall for placement " + name, e);
                return false;
            }
            // Same rule: the existing units keep their providers and load state.
            if (resolved.ruleId.equals(ruleId)) {
                return true;
            }
            ruleId = resolved.ruleId;
            destroyUnits();
            units.clear();
            // Units follow WaterfallSection declaration order and, within a section, the resolved
            // order; firstLoaded and requestAd take that order as priority.
            for (WaterfallSection section : WaterfallSection.values()) {
                List<AdUnitInfo> infos = resolved.waterfall.get(section);
                if (infos != null) {
                    for (AdUnitInfo info : infos) {
                        units.add(new ManagedAdUnit(this, info));
                    }
                }
            }
            // The new units are not loaded yet, so this reports UNAVAILABLE, with no network, if
            // the placement was available.
            updateState(null);
            for (ManagedAdUnit unit : units) {
                unit.load();
            }
            return true;
        }

        ManagedAdUnit firstLoaded() {
            for (ManagedAdUnit unit : units) {
                if (unit.loaded) {
                    return unit;
                }
            }
            return null;
        }

        /**
         * Fires onStateChanged only on a transition; for example, two units loading one after
         * another report AVAILABLE once.
         */
        void updateState(String network) {
            boolean nowAvailable = firstLoaded() != null;
            if (nowAvailable != available) {
                available = nowAvailable;
                adsListener.onStateChanged(name, adType, available ? AdState.AVAILABLE : AdState.UNAVAILABLE, network);
            }
        }

        /**
         * Leaves the list itself in place; resolve clears it afterwards, and destroyForTesting
         * drops the whole placement.
         */
        void destroyUnits() {
            for (ManagedAdUnit unit : units) {
                if (unit.bid != null) {
                    auctionManager.stopAuction(adType);
                }
                unit.provider.destroy();
            }
        }
    }

    /**
     * One ad unit of a placement's waterfall with its provider; the provider reports to it.
     */
    class ManagedAdUnit implements AdListener {
        private final ManagedPlacement placement;
        private final AdUnitInfo info;
        private final AdProvider provider;
        /**
         * A unit is idle when none of loading, loaded and showing is set; bid holds the auction
         * win that the next load uses.
         */
        private boolean loading;
        private boolean loaded;
        private boolean showing;
        private boolean completed;
        private AuctionClient.AdUnitBid bid;

        ManagedAdUnit(ManagedPlacement placement, AdUnitInfo info) {
            this.placement = placement;
            this.info = info;
            this.provider = ProviderFactory.createProvider(activity, info, this, instructions);
        }

        AdUnitInfo getInfo() {
            return info;
        }

        String network() {
            return info.network.name();
        }

        boolean isBidder() {
            // True only for auction units whose ad type has auction state, so without an auction
            // manager they load like waterfall units.
            return info.adUnitType == AdUnitType.AUCTION && auctionManager != null && auctionManager.getState(info.adType) != null;
        }

        boolean isIdle() {
            return !loading && !loaded && !showing;
        }

        void load() {
            synchronized (AdUnitsManager.this) {
                // Skips busy units, suspension, destruction and units that a rule change has
                // removed from their placement.
                if (!isIdle() || suspended || destroyed || !placement.units.contains(this)) {
                    return;
                }
                if (isBidder() && bid == null) {
                    // Loads once this unit wins the auction for its type.
                    auctionManager.startAuction(info.adType, auctionListener);
                    return;
                }
                // Set under the lock; the provider call below happens after the lock is released.
                loading = true;
            }
            // Passes the bid payload, or null when there is no bid, together with the
            // limit-ad-tracking flag.
            provider.load(activity, new AdLoadCallback(bid != null ? bid.getPayload() : null, LocaleInfo.isLimitAdTrackingEnabled()));
        }

        @Override
        public void onLoaded(String placementName) {
            synchronized (AdUnitsManager.this) {
                loading = false;
                loaded = true;
                // A bid unit that loads reports its price to the auction manager as a successful
                // bid.
                if (bid != null) {
                    auctionManager.setBidAdjustment(info.adType, true, bid.getPrice());
                    auctionManager.onBidCompleted(info);
                }
                placement.updateState(network());
            }
        }

        @Override
        public void onFailedToLoad(AdError error) {
            synchronized (AdUnitsManager.this) {
                // A failed bid unit returns here without a delayed retry; other units try load
                // again after the no-fill delay.
                loading = false;
                if (bid != null) {
                    // The next auction starts at once.
                    auctionManager.setBidAdjustment(info.adType, false, bid.getPrice());
                    bid = null;
                    auctionManager.stopBidding(info.adType, info);
                    return;
                }
            }
            // When the delay ends, load checks idle state, suspension and membership again.
            AppUtil.runOnUiThreadDelayed(noFillDelayMs(), this::load);
        }

        @Override
        public void onNoLongerAvailable() {
            synchronized (AdUnitsManager.this) {
                // Clears availability and any bid, then loads again right away.
                loaded = false;
                placement.updateState(network());
                if (bid != null) {
                    bid = null;
                    auctionManager.stopAuction(info.adType);
                }
            }
            load();
        }

        @Override
        public void onOpened() {
            adsListener.onOpened(placement.name, info.adType, network(), info.unitId);
        }

        @Override
        public void onImpression() {
            adsListener.onImpression(placement.name, info.adType, network(), info.unitId);
        }

        @Override
        public void onClicked() {
            adsListener.onClicked(placement.name, info.adType, network(), info.unitId);
        }

        @Override
        public void onRewardedVideoCompleted(Reward reward) {
            // Kept until close so onClosed can report whether the video was completed.
            completed = true;
            adsListener.onRewardedVideoCompleted(placement.name, network(), info.unitId);
            if (instructions.isRewardServerCallbackEnabled()) {
                // A null reward is sent as Reward.EMPTY_REWARD and a null external user id as an
                // empty string.
                RewardNotifier.notifyServer(new RewardNotifier.RewardNotification(activity.getApplicationContext(),
                        reward != null ? reward : Reward.EMPTY_REWARD, info.network, PrefsHelper.emptyIfNull(Pam.getExternalUserId())));
            }
        }

        @Override
        public void onClosed() {
            adsListener.onClosed(placement.name, info.adType, network(), info.unitId, completed);
            reloadAfterShow();
        }

        @Override
        public void onFailedToShow(AdError error) {
            adsListener.onFailedToShow(placement.name, info.adType, network(), info.unitId, error);
            reloadAfterShow();
        }

        /**
         * Shared by close and show failure: clears the show state and any bid before loading
         * again.
         */
        private void reloadAfterShow() {
            synchronized (AdUnitsManager.this) {
                completed = false;
                showing = false;
                if (bid != null) {
                    bid = null;
                    auctionManager.cancelAuction(info.adType);
                }
                // Custom properties may have changed since, so the rule is matched again.
                placement.resolve();
            }
            // If resolve replaced the units, this one is no longer in the placement and load
            // returns without action.
            load();
        }
    }
}
