/*
 * Checks that a reported exception goes out as exactly one E event carrying the key, the message
 * and the lines logged before it.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.mediation.EventsSender;
import com.melravo.sdk.mediation.EventsSenderHolder;
import com.melravo.sdk.mediation.PamTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {

    @After
    public void clearSender() {
        // Drops the recording sender so later tests don't feed this list.
        EventsSenderHolder.setSender(null);
    }

    @Test
    public void reportedExceptionGoesOutAsEEvent() {
        List<EventsSender.SdkEvent> sent = PamTestSupport.recordSentEvents();
        // Logged first so the event can carry it as a LOG line.
        ErrorReporter.getInstance().log("loading");
        ErrorReporter.getInstance().reportException(HandledExceptionKeys.FAILED_LOADING_ADD, new IllegalStateException("no fill"));

        // The log call alone sends no event.
        assertEquals(1, sent.size());
        String event = sent.get(0).toString();
        assertTrue(event, event.startsWith("en=E,exk=FAILED_LOADING_ADD,exmsg=no fill"));
        assertTrue(event, event.contains("LOG: loading"));
    }
}
