package connectivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.melravo.sdk.common.network.events.ConnectivityStatus;

import cyritor.ConnectivityChangedEvent;
import eventbus.BusWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityMonitorTest {

    @Test
    public void goingOfflinePostsOneChangedEvent() {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> posted = new ArrayList<>();
        BusWrapper bus = new BusWrapper() {
            @Override
            public void register2(Object subscriber) {
            }

            @Override
            public void post2(Object event) {
                posted.add(event);
            }
        };
        ConnectivityMonitor monitor = new ConnectivityMonitor(app, bus);
        monitor.start();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        monitor.stop();

        assertEquals(ConnectivityStatus.OFFLINE, ConnectivityStatusHolder.status);
        assertEquals(1, posted.size());
        assertEquals(ConnectivityChangedEvent.class, posted.get(0).getClass());
    }
}
