/*
 * Plays one full run of the app. A local backend serves mediation instructions, the manifest's
 * launcher activity is started, and AndroidBridge's device and memory readings are printed. The
 * plug-in is then initialised, an interstitial and a rewarded ad are shown, and the ad id and app
 * set id are fetched. Each step waits by running the main looper against real time until a
 * condition holds. The run ends once the backend has received the batched events it expects.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import backend.PamBackendStandIn;
import com.melravo.sdk.unity.PamUnityPlugin;
import com.melravo.sdk.unity.PamUnityPluginListener;
import com.pelvotix.androidbridge.AndroidBridge;
import com.pelvotix.tracking.AndroidAdId;
import com.pelvotix.tracking.AndroidAppSetId;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (mvn test -Pstart): Android (Robolectric) creates the app and its launcher activity from the manifest,
 * then this does the Unity engine's part: the calls the game's scripts make into the Java plug-ins.
 * -Dinstructions=FILE serves another mediation-instructions file.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * The instructions file must define these slot names, since readiness is polled for exactly
     * these; otherwise the run times out.
     */
    private static final String INTERSTITIAL = "Default Interstitial";
    private static final String REWARDED = "Default Rewarded";

    @Test
    public void start() throws Exception {
        // Port 0 lets the backend choose a free port, and its base URL is set as pam.server.url
        // before the application and activity below are used.
        PamBackendStandIn backend = PamBackendStandIn.start(0,
                System.getProperty("instructions", "stubs/backend/mediation-instructions.json"));
        System.setProperty("pam.server.url", backend.getBaseUrl());

        Context app = RuntimeEnvironment.getApplication();
        // Set up before the activity is built, so lifecycle tracking registered through it sees
        // the launcher activity start.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        System.out.println("[start] application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is taken from the manifest's launch intent rather than fixed, so the
        // run follows whatever launcher the app declares.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("[start] launcher activity: " + activity.getClass().getName());

        AndroidBridge._ex_Main_Initialize();
        System.out.println("[start] device: tablet=" + AndroidBridge._ex_Device_IsTablet()
                + " os=" + AndroidBridge._ex_Device_GetOSVersion() + " api=" + AndroidBridge._ex_Device_GetAPILevel()
                + " abi=" + AndroidBridge._ex_Device_GetABI() + " rooted=" + AndroidBridge._ex_Device_IsRooted()
                + " lowPower=" + AndroidBridge._ex_Device_IsLowPowerModeEnabled()
                + " thermal=" + AndroidBridge._ex_Thermals_GetThermalState());
        System.out.println("[start] memory: used=" + AndroidBridge._ex_PerformanceStats_GetUsedMemory()
                + " (" + AndroidBridge._ex_PerformanceStats_GetUsedMemoryPct() + "%) available="
                + AndroidBridge._ex_PerformanceStats_GetAvailableMemory()
                + " (" + AndroidBridge._ex_PerformanceStats_GetAvailableMemoryPct() + "%) cpu="
                + AndroidBridge._ex_PerformanceStats_GetCpuUsage());

        PamUnityPlugin.registerClientLogger((level, tag, message, exception) -> { });
        List<String> events = new CopyOnWriteArrayList<>();
        AtomicInteger networkCloses = new AtomicInteger();
        // A dynamic proxy implements every listener method at once: each call is printed and its
        // method name recorded.
        PamUnityPluginListener listener = (PamUnityPluginListener) Proxy.newProxyInstance(
                PamUnityPluginListener.class.getClassLoader(), new Class<?>[] {PamUnityPluginListener.class},
                (proxy, method, args) -> {
                    // equals, hashCode and toString are answered by the test instance instead of
                    // being logged or recorded.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    System.out.println("[game] " + method.getName() + " " + Arrays.toString(args));
                    events.add(method.getName());
                    // args[2] is onClosed's network argument; counting closes from every network
                    // except "TEST" gives how many close events the backend must later receive.
                    if (method.getName().equals("onClosed") && !"TEST".equals(args[2])) {
                        networkCloses.incrementAndGet();
                    }
                    return null;
                });
        PamUnityPlugin.init(activity, app.getPackageName(), "player-1", 1, listener);

        // Both slots must be loaded before the first show; if either stays unready, the 60-second
        // limit fails the run.
        runUntil(() -> PamUnityPlugin.isInterstitialReady(INTERSTITIAL) && PamUnityPlugin.isRewardedVideoReady(REWARDED));
        PamUnityPlugin.showInterstitial(INTERSTITIAL);
        // events holds no earlier onClosed, so this waits for the interstitial's close before the
        // rewarded show.
        runUntil(() -> events.contains("onClosed"));
        PamUnityPlugin.showRewardedVideo(REWARDED);
        // The reward must reach both the listener and the backend, whose received lines are
        // searched for "[backend] reward ".
        runUntil(() -> events.contains("onRewardedVideoCompleted") && received(backend, "[backend] reward ") > 0);

        AndroidAdId.fetchAdId("Tracking");
        AndroidAppSetId.fetchAppSetId("Tracking", "OnReceivedAppSetId");
        // Events go out in batches every few seconds: wait for the init event and the close event of each ad that an
        // ad network showed (the project's TEST network reports no ad events).
        runUntil(() -> received(backend, "\"en\":\"AI\"") > 0 && received(backend, "\"en\":\"OC\"") >= networkCloses.get());

        System.out.println("[start] backend received " + backend.getReceived().size() + " lines");
        backend.stop();
    }

    /**
     * Counts the received lines that contain part, streaming while holding the list's lock so the
     * stream does not run while another holder of that lock adds lines.
     */
    private static long received(PamBackendStandIn backend, String part) {
        synchronized (backend.getReceived()) {
            return backend.getReceived().stream().filter(line -> line.contains(part)).count();
        }
    }

    /**
     * Uses a fixed 60-second limit; a false result becomes an AssertionError, so the test fails
     * rather than continuing.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        if (!runUntil(done, 60000)) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the main looper, as Android would, its clock moving with real time, until done or the time is up. */
    private static boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // last starts at the current time, so the first pass advances the clock by almost nothing.
        long last = System.currentTimeMillis();
        long end = last + millis;
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            // Moves the looper clock by the wall time since the previous pass and runs whatever
            // became due; after a 50 ms sleep, tasks delayed by up to about 50 ms run, so timed
            // work such as event batches does fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            // done is checked after each idle, so any work it depends on has had a chance to run.
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
