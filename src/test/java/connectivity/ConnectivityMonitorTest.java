/*
 * Checks how ConnectivityMonitor responds to connectivity broadcasts: it updates the static
 * ConnectivityStatusHolder.status, which both tests share, and posts ConnectivityChangedEvent on
 * the bus it was given. The first test sends two identical offline broadcasts and expects a single
 * event. The second points the monitor's private internet checker at a local socket, confirms the
 * checker's result receiver is not exported, and waits for the Wi-Fi-with-internet status.
 */
package connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melravo.sdk.common.network.events.ConnectivityStatus;

import cyritor.ConnectivityChangedEvent;
import eventbus.BusWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityMonitorTest {

    /**
     * Holds every event the monitor posts, in order; register does nothing because the tests only
     * read posts.
     */
    private final List<Object> posted = new ArrayList<>();
    private final BusWrapper bus = new BusWrapper() {
        @Override
        public void register(Object subscriber) {
        }

        @Override
        public void post(Object event) {
            posted.add(event);
        }
    };

    @Test
    public void goingOfflinePostsOneChangedEvent() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityMonitor monitor = new ConnectivityMonitor(app, bus);
        // start comes before the broadcasts and stop comes after the idle, so the receivers are
        // registered when the broadcasts are delivered.
        monitor.start();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case.
        shadowOf(manager).setActiveNetworkInfo(null);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered only when the main looper runs, so both arrive here, before
        // stop.
        ShadowLooper.idleMainLooper();
        monitor.stop();

        assertEquals(ConnectivityStatus.OFFLINE, ConnectivityStatusHolder.status);
        // Two offline broadcasts give one event, so the second broadcast, which finds the status
        // unchanged, posts nothing.
        assertEquals(1, posted.size());
        assertEquals(ConnectivityChangedEvent.class, posted.get(0).getClass());
    }

    @Test
    public void wifiConnectionIsCheckedForInternetAndTheResultKeptPrivate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityMonitor monitor = new ConnectivityMonitor(app, bus);
        // The internet host is a local server here.
        try (ServerSocket host = new ServerSocket(0)) {
            Field checkerField = ConnectivityMonitor.class.getDeclaredField("internetChecker");
            checkerField.setAccessible(true);
            Object checker = checkerField.get(monitor);
            for (String name : new String[]{"host", "port"}) {
                Field field = checker.getClass().getDeclaredField(name);
                field.setAccessible(true);
                field.set(checker, name.equals("host") ? (Object) "127.0.0.1" : host.getLocalPort());
            }
            // The fields are changed before start, so any check started by a broadcast uses the
            // local address.
            monitor.start();
            // Only this app may send the internet-check result.
            for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
                if (registered.getIntentFilter().hasAction("networkevents.intent.action.INTERNET_CONNECTION_STATE_CHANGED")) {
                    // Masks out the single flag bit, so other registration flags don't affect the
                    // comparison.
                    assertEquals(Context.RECEIVER_NOT_EXPORTED, registered.flags & Context.RECEIVER_NOT_EXPORTED);
                }
            }
            ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A connected, available Wi-Fi network (TYPE_WIFI, subtype 0) is the state whose
            // broadcast leads to the internet check.
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            // accept waits at most 5 seconds and the read at most 5 more, so a checker that never
            // connects fails the test instead of hanging it.
            host.setSoTimeout(5000);
            try (Socket checked = host.accept()) {
                checked.setSoTimeout(5000);
                // The checker closes its connection once it has connected.
                assertEquals(-1, checked.getInputStream().read());
            }
            // The result arrives asynchronously, so the loop sleeps and idles the looper up to 100
            // times, about 5 seconds, until the status changes; if it runs out, the assertion
            // below fails.
            for (int i = 0; i < 100 && ConnectivityStatusHolder.status != ConnectivityStatus.WIFI_CONNECTED_HAS_INTERNET; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            monitor.stop();
        }

        assertEquals(ConnectivityStatus.WIFI_CONNECTED_HAS_INTERNET, ConnectivityStatusHolder.status);
        // Only the last post is checked, because the connected broadcast itself may post before
        // the internet result does.
        assertTrue(posted.get(posted.size() - 1) instanceof ConnectivityChangedEvent);
    }
}
