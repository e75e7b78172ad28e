/*
 * Checks that LocaleInfo runs a callback set after the locale is already known, not only the one
 * waiting during init.
 */
package app.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocaleInfoTest {

    @Test
    public void callbackFiresAlsoWhenLocaleWasKnownBefore() throws Exception {
        CountDownLatch first = new CountDownLatch(1);
        LocaleInfo.setCallback(country -> first.countDown());
        LocaleInfo.init(RuntimeEnvironment.getApplication());
        assertTrue(first.await(10, TimeUnit.SECONDS));

        CountDownLatch late = new CountDownLatch(1);
        // Set after init finished; the one-second wait shows it fires without another init.
        LocaleInfo.setCallback(country -> late.countDown());
        assertTrue(late.await(1, TimeUnit.SECONDS));
        // A user id is available once init has completed.
        assertNotNull(LocaleInfo.getUserId());
    }
}
