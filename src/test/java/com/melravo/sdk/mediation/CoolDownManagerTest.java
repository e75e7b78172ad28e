/*
 * Checks that CoolDownManager starts a cool-down when a unit's load failures reach the limit. It
 * also checks that the cool-down is reported as a sent event, is lifted by resetCoolDown, and is
 * lengthened by the multiplier the next time. Sent events are captured with the recording sender
 * from PamTestSupport.
 */
package com.melravo.sdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoolDownManagerTest {

    @Test
    public void coolsDownAfterTheFailureLimitUntilReset() {
        final List<EventsSender.SdkEvent> sent = PamTestSupport.recordSentEvents();
        // Limit 2, base 900 seconds, multiplier 2.0: the second failure starts a 900 s cool-down,
        // and after a reset the next pair of failures starts one of 900 × 2 = 1800 s.
        CoolDownManager manager = new CoolDownManager(new CoolDownManager.CoolDownConfig(2, 900, 2.0));
        AdUnitInfo unit = new AdUnitInfo(AdNetworkType.FAN, "app", "unit", AdType.REWARDED_VIDEO);

        manager.recordLoadFailure(unit);
        assertFalse(manager.isCoolingDown(unit));
        manager.recordLoadFailure(unit);
        assertTrue(manager.isCoolingDown(unit));
        // Only the failure that starts the cool-down sends an event; the first failure sends none.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).toString().contains("Cool down 900s"));

        manager.resetCoolDown(unit);
        assertFalse(manager.isCoolingDown(unit));
        manager.recordLoadFailure(unit);
        manager.recordLoadFailure(unit);
        // The second cool-down is the first times the multiplier.
        assertTrue(sent.get(1).toString().contains("Cool down 1800s"));
        // Cool-downs are kept per unit, so a unit that differs only in its unit id is not cooling
        // down.
        assertFalse(manager.isCoolingDown(new AdUnitInfo(AdNetworkType.FAN, "app", "other", AdType.REWARDED_VIDEO)));
    }
}
