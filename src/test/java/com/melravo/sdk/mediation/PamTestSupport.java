package com.melravo.sdk.mediation;

import static org.junit.Assert.fail;

import app.util.SdkFlags;

import backend.PamBackendStandIn;

import com.melravo.sdk.common.applifecycle.AppLifecycleTracker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests that run Pam against the backend stand-in.
 */
public class PamTestSupport {

    /**
     * Polls for up to 40 seconds and fails with the description on timeout. Each round runs 100 ms
     * of main-looper work so posted callbacks run, then sleeps briefly so background threads can
     * progress.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Counts backend lines containing part. The list is locked during iteration because the
     * backend can add lines concurrently.
     */
    public static int received(PamBackendStandIn backend, String part) {
        int count = 0;
        synchronized (backend.getReceived()) {
            for (String line : backend.getReceived()) {
                if (line.contains(part)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Starts the backend stand-in on the given instructions and makes the next Pam.init start afresh (Pam,
     * the instructions cache and the lifecycle tracker are static and outlive a test).
     */
    public static PamBackendStandIn startBackend(String instructionsFile) throws Exception {
        PamBackendStandIn backend = PamBackendStandIn.start(0, instructionsFile);
        System.setProperty("pam.server.url", backend.getBaseUrl());
        // The debug flag is on only for the reset call and is cleared right after it.
        SdkFlags.debugEnabled = true;
        Pam.reset();
        SdkFlags.debugEnabled = false;
        Pam.setUserId("user-1");
        // Resets the lifecycle tracker's statics so it counts starts afresh. numStarted is set to
        // a boxed 0 and the singleton to null, and then the tracker is registered again.
        for (String name : new String[]{"registeredSingletonInstance", "numStarted"}) {
            Field field = AppLifecycleTracker.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("numStarted") ? (Object) 0 : null);
        }
        AppLifecycleTracker.registerAppLifecycleTracker(RuntimeEnvironment.getApplication());
        return backend;
    }

    /** The sample instructions that the backend stand-in serves, as text for a test to vary. */
    public static String sampleInstructions() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/backend/mediation-instructions.json")), StandardCharsets.UTF_8);
    }

    /** startBackend on instructions given as text, written to a temporary file. */
    public static PamBackendStandIn startBackendOn(String instructions) throws Exception {
        // Each call writes a new temporary file, which is not deleted here.
        File file = File.createTempFile("pam-mi", ".json");
        Files.write(file.toPath(), instructions.getBytes(StandardCharsets.UTF_8));
        return startBackend(file.getPath());
    }

    /** Installs an events sender that keeps each event sent, and returns the list it fills. */
    public static List<EventsSender.SdkEvent> recordSentEvents() {
        // The list is synchronized because events can be sent from other threads. Callers must
        // lock it to iterate, as ProviderFactoryTest does.
        List<EventsSender.SdkEvent> sent = Collections.synchronizedList(new ArrayList<>());
        EventsSenderHolder.setSender(new EventsSender() {
            @Override
            public void send(SdkEvent event) {
                sent.add(event);
            }

            @Override
            public void setCustomValues(String customValue1, String customValue2, String customValue3) {
            }
        });
        return sent;
    }
}
