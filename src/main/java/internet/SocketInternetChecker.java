/*
 * Tests real internet access by opening a TCP connection on a background AsyncTask, then announces
 * the outcome as an app-defined broadcast that InternetStateReceiver turns into a Wi-Fi status.
 * Each check() starts a new task, and results are not cached. Each exit path of a run sends one
 * broadcast.
 */
package internet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketInternetChecker implements InternetChecker {

    private final Context context;
    private String host;
    private int port;
    private int timeoutMillis;

    public SocketInternetChecker(Context context) {
        this.context = context;
        this.host = "www.google.com";
        this.port = 80;
        // Milliseconds allowed for the connect. A slower or failed connect counts as no internet.
        this.timeoutMillis = 2000;
    }

    private void broadcastState(boolean isConnectedToInternet) {
        Intent intent = new Intent("networkevents.intent.action.INTERNET_CONNECTION_STATE_CHANGED");
        intent.putExtra("networkevents.intent.extra.CONNECTED_TO_INTERNET", isConnectedToInternet);
        context.sendBroadcast(intent);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void check() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                boolean isConnected;
                // Connect to an open port on the internet, Google; the socket is closed after.
                try (Socket socket = new Socket()) {
                    // Blocks the background thread for up to timeoutMillis. A timeout or an
                    // unresolvable host surfaces as an IOException and is reported as false.
                    socket.connect(new InetSocketAddress(host, port), timeoutMillis);
                    isConnected = socket.isConnected();
                } catch (IOException e) {
                    // Could not connect.
                    broadcastState(false);
                    return null;
                } catch (Throwable t) {
                    // Unexpected errors still broadcast false, so the receiver gets an answer, and
                    // then propagate out of the task.
                    broadcastState(false);
                    throw t;
                }
                // Sent after try-with-resources has closed the socket.
                broadcastState(isConnected);
                return null;
            }
        }.execute();
    }
}
