package com.melravo.sdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.config.SdkPrefs;
import app.util.LocaleInfo;
import app.util.SdkFlags;
import backend.PamBackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Drives AuctionManager the way AdUnitsManager does, against the backend stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AuctionManagerTest {
    private static final AdType RV = AdType.REWARDED_VIDEO;

    private PamBackendStandIn backend;
    private MediationInstructions mi;
    /**
     * Both results and error messages land here, so a test tells them apart by type.
     */
    private final BlockingQueue<Object> outcomes = new LinkedBlockingQueue<>();
    private final AuctionClient.AuctionResultListener listener = new AuctionClient.AuctionResultListener() {
        @Override
        public void onResult(AuctionClient.AuctionResult auctionResult) {
            outcomes.add(auctionResult);
        }

        @Override
        public void onError(AdType adType, String errorMessage) {
            outcomes.add(errorMessage);
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = PamBackendStandIn.start(0, "stubs/backend/mediation-instructions.json");
        System.setProperty("pam.server.url", backend.getBaseUrl());
        // Fetch this test's instructions, not a copy cached by an earlier test.
        Pam.setDebugReloadMediationInstructions(true);
        Pam.setPrivacyConsent(Pam.PrivacyConsent.NON_RESTRICTED);
        Context context = RuntimeEnvironment.getApplication();
        // What Pam.init sets up for the events sender.
        LocaleInfo.init(context);
        SdkPrefs.init(context);
        // Initialized before getMediationInstructions below reads from it.
        MediationInstructionsProvider.getInstance().init(context);
        EventsSenderHolder.setSender(new EventsSenderImpl(context));
        mi = MediationInstructionsProvider.getInstance().getMediationInstructions();
    }

    @After
    public void tearDown() {
        // Undoes the setUp overrides so later tests see default settings.
        Pam.setDebugReloadMediationInstructions(false);
        backend.stop();
        System.clearProperty("pam.server.url");
    }

    @Test
    public void inHouseAuctionTakesServerBidAndReportsWinner() throws Exception {
        AdUnitInfo admob = source("admob_rv");
        AuctionManager manager = manager(AuctionClientType.IN_HOUSE, CoolDownManager.getInstance(), admob, source("fan_rv"));

        manager.startAuction(RV, listener);
        // The cast fails if an error string arrived instead of a result.
        AuctionClient.AdUnitBid winner = ((AuctionClient.AuctionResult) awaitOutcome()).getWinningBid();

        assertEquals(admob, winner.getBidder().getAdUnit());
        assertEquals(4.0, winner.getPrice(), 0);
        assertTrue(manager.getAuctionId(RV).startsWith("adm-ADMOB-"));
        awaitReceived("[backend] auction ", "ADMOB=4.0,FACEBOOK=3.0");

        // Reporting the winner as loaded at its price is what sends notifyWinner with
        // clearingPrice 4.0.
        manager.setBidAdjustment(RV, true, winner.getPrice());
        awaitReceived("[backend] notifyWinner ", "\"auctionWinnerWasLoaded\":true", "\"clearingPrice\":4.0");
        // The AR event names the auction client and both networks.
        awaitReceived("[backend] event ", "\"en\":\"AR\"", "\"ac\":\"IN_HOUSE\"", "\"AN0\":\"ADMOB\"", "\"AN1\":\"FAN\"");
    }

    @Test
    public void biddingKitAuctionTakesBidInDollars() throws Exception {
        AdUnitInfo fan = source("fan_rv");
        AuctionManager manager = manager(AuctionClientType.FACEBOOK_BIDDING_KIT, CoolDownManager.getInstance(), fan);

        manager.startAuction(RV, listener);
        AuctionClient.AdUnitBid winner = ((AuctionClient.AuctionResult) awaitOutcome()).getWinningBid();

        assertEquals(fan, winner.getBidder().getAdUnit());
        assertEquals(1.0, winner.getPrice(), 0);
        // For the bidding kit, the auction id is the winning bid's payload rather than an adm-
        // prefixed id.
        assertEquals(winner.getPayload(), manager.getAuctionId(RV));
        awaitReceived("[backend] event ", "\"en\":\"AR\"", "\"ac\":\"FBK\"", "\"AN0\":\"FAN\"");
    }

    @Test
    public void biddingKitAuctionWithoutTokensReportsError() throws Exception {
        // A token supplier that returns an empty string, so the only bidder has no token.
        AuctionClient.AdUnitBidder noToken = new AuctionClient.AdUnitBidder(source("fan_rv"), () -> "", false);
        AuctionManager manager = manager(AuctionClientType.FACEBOOK_BIDDING_KIT, CoolDownManager.getInstance(),
                Collections.singletonList(noToken));

        manager.startAuction(RV, listener);

        assertTrue(awaitOutcome() instanceof String);
        // The failed auction leaves the state at NOT_STARTED.
        assertEquals(Auction.State.NOT_STARTED, manager.getState(RV));
    }

    @Test
    public void mockAuctionClientAnswersWithBids() throws Exception {
        AdUnitInfo admob = source("admob_rv");
        // Switches AuctionClientFactory to its mock client through reflection, with the debug flag
        // on; finally resets both so later tests use the real client.
        Field useMockClient = AuctionClientFactory.class.getDeclaredField("useMockClient");
        useMockClient.setAccessible(true);
        useMockClient.set(null, true);
        SdkFlags.debugEnabled = true;
        try {
            AuctionManager manager = manager(AuctionClientType.IN_HOUSE, CoolDownManager.getInstance(), admob, source("fan_rv"));
            manager.startAuction(RV, listener);
            AuctionClient.AdUnitBid winner = ((AuctionClient.AuctionResult) awaitOutcome()).getWinningBid();

            assertEquals(admob, winner.getBidder().getAdUnit());
            assertEquals(9.99, winner.getPrice(), 0);
        } finally {
            SdkFlags.debugEnabled = false;
            useMockClient.set(null, false);
        }
    }

    @Test
    public void failedWinnerLoadsCoolTheUnitDown() throws Exception {
        AdUnitInfo admob = source("admob_rv");
        // Under this config the test shows the unit cooling down on its second failed load, not
        // its first.
        CoolDownManager coolDown = new CoolDownManager(new CoolDownManager.CoolDownConfig(2, 900, 2.0));
        AuctionManager manager = manager(AuctionClientType.IN_HOUSE, coolDown, admob);
        manager.startAuction(RV, listener);
        awaitOutcome();

        // Each failed load of the winner starts the next auction.
        manager.stopBidding(RV, admob);
        // After the first failed load the next auction still returns a result and the unit is not
        // cooling.
        assertTrue(awaitOutcome() instanceof AuctionClient.AuctionResult);
        assertFalse(manager.isCoolingDown(RV, admob));

        // The second failure puts the unit into cool-down.
        manager.stopBidding(RV, admob);
        assertTrue(manager.isCoolingDown(RV, admob));
        // With the only bidder cooling, the next auction has nobody to ask and reports an error.
        assertTrue(awaitOutcome() instanceof String);
    }

    @Test
    public void onlyThePricedTopBidWins() {
        AuctionClient.AdUnitBidder bidder = new AuctionClient.AdUnitBidder(source("admob_rv"), () -> "token", false);
        AuctionClient.AdUnitBid top = new AuctionClient.AdUnitBid(bidder, 0.0, "a");
        AuctionClient.AdUnitBid second = new AuctionClient.AdUnitBid(bidder, 2.0, "b");

        // Order counts: a zero-priced bid at the head yields no winner even with a 2.0 bid behind
        // it, while the same bids reversed give the 2.0 bid.
        assertNull(new AuctionClient.AuctionResult(RV, Arrays.asList(top, second)).getWinningBid());
        assertEquals(second, new AuctionClient.AuctionResult(RV, Arrays.asList(second, top)).getWinningBid());
    }

    private AdUnitInfo source(String name) {
        // Looks up a rewarded source by its instruction key; null if the key is missing.
        return mi.getRewarded().getSources().get(name);
    }

    private AuctionManager manager(AuctionClientType type, CoolDownManager coolDown, AdUnitInfo... units) {
        List<AuctionClient.AdUnitBidder> bidders = new ArrayList<>();
        for (AdUnitInfo unit : units) {
            // Each bidder's token is token- followed by its network, never empty.
            bidders.add(new AuctionClient.AdUnitBidder(unit, () -> "token-" + unit.network, false));
        }
        return manager(type, coolDown, bidders);
    }

    private AuctionManager manager(AuctionClientType type, CoolDownManager coolDown, List<AuctionClient.AdUnitBidder> bidders) {
        Map<AdType, List<AuctionClient.AdUnitBidder>> byType = new HashMap<>();
        byType.put(RV, bidders);
        return new AuctionManager(RuntimeEnvironment.getApplication(), byType, "app-1", type,
                mi.getAuctionInstructions().auctionConfig, mi.getAuctionUrl(), 10000, false, coolDown);
    }

    private Object awaitOutcome() throws InterruptedException {
        // Up to 150 rounds of idling then a 100 ms poll, about 15 seconds; idling runs listener
        // calls posted to the main looper.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object outcome = outcomes.poll(100, TimeUnit.MILLISECONDS);
            if (outcome != null) {
                return outcome;
            }
        }
        throw new AssertionError("no auction outcome");
    }

    private void awaitReceived(String... parts) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            List<String> lines;
            // Copies under the list's own lock so the loop below reads a stable snapshot.
            synchronized (backend.getReceived()) {
                lines = new ArrayList<>(backend.getReceived());
            }
            for (String line : lines) {
                // One line must hold every part; parts spread over different lines don't count.
                if (Arrays.stream(parts).allMatch(line::contains)) {
                    return;
                }
            }
            // 300 rounds of 100 ms give the backend about 30 seconds.
            Thread.sleep(100);
        }
        fail("backend never received " + Arrays.toString(parts) + " in " + backend.getReceived());
    }
}
