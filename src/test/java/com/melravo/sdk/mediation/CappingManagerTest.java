/*
 * Checks that CappingManager blocks an ad unit once its hour, day or lifetime show cap is reached.
 * The unit helper creates a new AdUnitsManager and sets its private instructions field by
 * reflection. It then builds the inner ManagedAdUnit through that manager, with the given cap.
 * Shows are recorded at chosen past times with recordShowAt, or at the current time with
 * recordShow, and canShow is checked as the count reaches the cap. getInstance returns a shared
 * manager, so the first two tests key their units by the current time, keeping earlier records
 * apart. The last test clears the static instance to show that records outlive it.
 */
package com.melravo.sdk.mediation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CappingManagerTest {

    private static AdUnitsManager.ManagedAdUnit unit(String unitId, AdCap cap) throws Exception {
        AdUnitsManager manager = new AdUnitsManager();
        Field instructions = AdUnitsManager.class.getDeclaredField("instructions");
        instructions.setAccessible(true);
        instructions.set(manager, new MediationInstructions(new AppMediationSettings(), new WaterfallInstructions(), new WaterfallInstructions()));
        return manager.new ManagedAdUnit(null, new AdUnitInfo(AdNetworkType.TEST, "cap", unitId, AdType.INTERSTITIAL,
                AdUnitType.PRICE, 1, cap));
    }

    @Test
    public void hourAndDayCapsBlockOnceReached() throws Exception {
        CappingManager capping = CappingManager.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();

        // Hour cap 2: the show two hours ago falls outside the hour, so after one show now the
        // unit can still show, and a second show now reaches the cap.
        AdUnitsManager.ManagedAdUnit hourly = unit("hourly-" + now, new AdCap(2, null, null));
        capping.recordShowAt(hourly, now - TimeUnit.HOURS.toMillis(2));
        capping.recordShow(hourly);
        assertTrue(capping.canShow(hourly));
        capping.recordShow(hourly);
        assertFalse(capping.canShow(hourly));

        // Day cap 2: the show two days ago is outside the day, while the shows five and three
        // hours ago make two inside it, which blocks.
        AdUnitsManager.ManagedAdUnit daily = unit("daily-" + now, new AdCap(null, 2, null));
        capping.recordShowAt(daily, now - TimeUnit.DAYS.toMillis(2));
        capping.recordShowAt(daily, now - TimeUnit.HOURS.toMillis(5));
        assertTrue(capping.canShow(daily));
        capping.recordShowAt(daily, now - TimeUnit.HOURS.toMillis(3));
        assertFalse(capping.canShow(daily));
    }

    @Test
    public void lifeCapHoldsOnceAllShowsAreOlderThanADay() throws Exception {
        CappingManager capping = CappingManager.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // Lifetime cap 2 counts shows of any age, so two shows that are two and three days old
        // already block.
        AdUnitsManager.ManagedAdUnit lifetime = unit("life-" + now, new AdCap(null, null, 2));
        capping.recordShowAt(lifetime, now - TimeUnit.DAYS.toMillis(3));
        capping.recordShowAt(lifetime, now - TimeUnit.DAYS.toMillis(2));
        assertFalse(capping.canShow(lifetime));
    }

    @Test
    public void zeroCapNeverShowsAndNoCapAlwaysShows() throws Exception {
        CappingManager capping = CappingManager.getInstance(RuntimeEnvironment.getApplication());
        // A cap of zero blocks before any show has been recorded.
        assertFalse(capping.canShow(unit("zero", new AdCap(null, null, 0))));
        // A null cap means no limit, so the unit can still show after a recorded show.
        AdUnitsManager.ManagedAdUnit free = unit("free", null);
        capping.recordShow(free);
        assertTrue(capping.canShow(free));
    }

    @Test
    public void capsStoredBeforeARestartStillHold() throws Exception {
        AdUnitsManager.ManagedAdUnit hourly = unit("restart", new AdCap(1, null, null));
        CappingManager.getInstance(RuntimeEnvironment.getApplication()).recordShow(hourly);
        // Setting the private static instance to null makes the next getInstance build a new
        // manager. That manager must still know about the show recorded through the old one in
        // order to enforce the hourly cap of 1.
        Field instance = CappingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertFalse(CappingManager.getInstance(RuntimeEnvironment.getApplication()).canShow(hourly));
    }
}
