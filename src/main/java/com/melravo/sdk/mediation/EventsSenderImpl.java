/*
 * Queues events in memory, adds default device, app and session fields, and persists them in
 * batches to files that are later posted over HTTP. send adds the default fields and enqueues the
 * event. A timer every 5 seconds drains the queue into a JSON array file named "pe_<millis>". A
 * second timer every 8 seconds posts each such file gzip-compressed and deletes it on success.
 * Files older than seven days are dropped unsent.
 */
package com.melravo.sdk.mediation;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.config.SdkPrefs;
import app.util.AppUtil;
import app.util.ErrorReporter;
import app.util.FileUtils;
import app.util.LocaleInfo;
import app.util.Logger;
import app.util.ServerConfig;
import com.google.gson.Gson;
import com.melravo.sdk.common.HandledExceptionKeys;
import network.ConnectionTypeProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

class EventsSenderImpl implements EventsSender {

    /**
     * Static, so the values are shared by every instance. They are copied into each event when
     * send runs, not when the queue is flushed.
     */
    private static String[] customValues = new String[3];
    private Gson gson = new Gson();
    /**
     * The queue is filled by send on the caller's thread and drained by the flush timer's thread.
     */
    BlockingQueue<SdkEvent> eventQueue = new LinkedBlockingDeque();

    private Timer flushTimer = new Timer();
    private Timer pendingTimer = new Timer();
    private Context context;

    EventsSenderImpl(Context context) {
        this.context = context;

        // Each Timer runs its task on its own background thread. The first run comes 5 seconds
        // after construction, then every 5 seconds.
        flushTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                flushQueueTask.run();
            }
        }, new Date(System.currentTimeMillis() + 5000), 5000);

        // The first pending-file pass comes 8 seconds after construction, then every 8 seconds.
        pendingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendPendingFilesTask.run();
            }
        }, new Date(System.currentTimeMillis() + 8000), 8000);

    }

    /**
     * Called from send. Any of these keys set by the caller would be overwritten, which is why
     * send asserts that the reserved ones are absent.
     */
    private void addDefaultParams(SdkEvent event) {
        event.putParam("dp", "ANDROID"); // dp = Device Platform
        event.putParam("osv", Build.VERSION.SDK_INT); // osv = OS Version
        event.putParam("arch", AppUtil.abi);
        event.putParam("pv", Pam.getPamSdkVersion());
        event.putParam("hi", AppUtil.getPackageName(context)); //hi=Host Information
        event.putParam("hv", AppUtil.getVersionName(context)); //hv=Host Version
        event.putParam("cc", SdkPrefs.getInstance(context).getUserCountryCode());
        event.putParam("v", 1);
        event.putParam("ts", System.currentTimeMillis());
        event.putParam("event_category", "marketing_pam");
        event.putParam("pi", Pam.getAppId());
        event.putParam("eu", Pam.getExternalUserId());
        event.putParam("sid", Pam.getSessionId());
        event.putParam("cv1", customValues[0]);
        event.putParam("cv2", customValues[1]);
        event.putParam("cv3", customValues[2]);
    }

    /**
     * Returns null when the instructions or segments cannot be obtained. Any Throwable is
     * swallowed here.
     */
    private List getExternalMediationSegments() {
        try {
            return MediationInstructionsProvider.getInstance().getMediationInstructions().getExternalMediationSegments();
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void send(SdkEvent event) {
        // The check only logs through an assertion. The event is still stamped and queued when it
        // fails.
        Logger.assertTrue(context != null && !event.hasParam("v") && !event.hasParam("ts") && !event.hasParam("event_category") && !event.hasParam("pi") && !event.hasParam("u") && !event.hasParam("eu") && !event.hasParam("sid"), "initApp not called OR: ts, event_category, event_name, UID, pam_app_id, external_uid, session_id  are reserved.");
        addDefaultParams(event);
        eventQueue.offer(event);
        Logger.debug(event.toString());

    }

    // Drains the queue and stores the batch as a pending events file.
    private Runnable flushQueueTask = new Runnable() {
        @Override
        public void run() {
            try {
                List<SdkEvent> eventsToSend = new ArrayList<>();

                // poll returns null as soon as the queue is empty, so events sent during the drain
                // wait for the next run.
                while (true) {
                    SdkEvent event = eventQueue.poll();
                    if (event == null) {
                        break;
                    }
                    eventsToSend.add(event);
                }

                if (eventsToSend.isEmpty()) {
                    return;
                }
                // When privacy consent is RESTRICTED, a fixed constant id replaces the user id for
                // the whole batch.
                String u = Pam.getPrivacyConsent() == Pam.PrivacyConsent.RESTRICTED ? "00000000-0000-0000-0000-000000000000" : LocaleInfo.getUserId();
                List crossSegments = getCrossSegments();
                List externalSegments = getExternalMediationSegments();

                StringBuilder json = new StringBuilder("[");
                for (SdkEvent sdkEvent : eventsToSend) {
                    sdkEvent.putParam("u", u);
                    // Segments are joined with commas, so ["a", "b"] becomes "a,b". Null or empty
                    // lists leave the key unset.
                    if (crossSegments != null && crossSegments.size() > 0) {
                        sdkEvent.putParam("ecs", TextUtils.join(",", crossSegments));
                    }
                    if (externalSegments != null && externalSegments.size() > 0) {
                        sdkEvent.putParam("ems", TextUtils.join(",", externalSegments));
                    }
                    json.append(gson.toJson(sdkEvent.params)).append(",");
                }
                // Removes the trailing comma, so "[{..},{..}," becomes "[{..},{..}]". This is only
                // reached with at least one event, so a character always exists to remove.
                json.setLength(json.length() - 1);
                json.append("]");

                try {
                    writeEventFile(context, json.toString());
                } catch (IOException e) {
                    ErrorReporter.getInstance().reportException(HandledExceptionKeys.REPORTED_EXCEPTION, e);
                }
            } catch (Throwable throwable) {
                ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, throwable);
            }
        }

        private void writeEventFile(Context context, String json) throws IOException {
            // Writes the data to a "pam_temp_" file first and renames it afterwards. The sender
            // only reads "pe_" files, so it never picks up a batch that is still being written.
            long tempfileName = System.currentTimeMillis();
            File tempFile = new File(context.getFilesDir(), "pam_temp_" + tempfileName);

            File pendingFile = new File(context.getFilesDir(), "pe_" + tempfileName);
            Logger.debug("Writing: " + pendingFile.getName());
            FileUtils.writeString(tempFile.getAbsolutePath(), json);
            FileUtils.renameFile(tempFile, pendingFile);
        }
    };

    /**
     * Posts the data gzip-compressed. A non-200 status, or a body without "result":"OK", throws
     * IOException. A missing URL or a disabled server config returns without throwing, so the
     * caller treats the file as sent and deletes it.
     */
    private void postEvents(String postParameters) throws IOException {
        String eventsUrl = getEventsUrl();
        if (eventsUrl == null)
            return;

        if (!ServerConfig.isEnabled()) {
            return;
        }
        byte[] postData = gzip(postParameters);

        InputStream inputStream = null;
        HttpURLConnection con = null;

        try {
            URL url = new URL(eventsUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Content-Encoding", "gzip");
            con.setRequestProperty("Content-Length", Integer.toString(postData.length));
            con.setDoOutput(true);
            // Fixed-length streaming sends the body in one pass using the exact compressed byte
            // count.
            con.setFixedLengthStreamingMode(postData.length);
            con.getOutputStream().write(postData);
            con.getOutputStream().close();

            int responseCode = con.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("ERROR posting to server, got code: " + responseCode);
            }

            inputStream = con.getInputStream();
            String result = FileUtils.readString(inputStream, new byte[512]);
            if (!result.contains("\"result\":\"OK\"")) {
                throw new IOException("ERROR posting to server, could not find expected response. ");
            }

        } finally {
            if (inputStream != null) {
                inputStream.close();
            }

            if (con != null) {
                con.disconnect();
            }
        }
    }

    // Posts pending events files and deletes those older than seven days.
    private Runnable sendPendingFilesTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (context == null) {
                    Logger.warnNotInitialized();
                    return;
                }

                File directory = context.getFilesDir();
                byte[] buffer = new byte[512];

                File[] files = directory.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return file.getName().startsWith("pe_");
                    }
                });

                if (files == null || files.length <= 0) {
                    return;
                }

                Logger.debug("Found " + files.length + " pending files.");
                for (File file : files) {
                    try {
                        // Files not modified for more than seven days are deleted without being
                        // posted.
                        if (System.currentTimeMillis() - file.lastModified() > TimeUnit.DAYS.toMillis(7)) {
                            Logger.debug("Deleting stale file: " + file.getName());
                            file.delete();
                            continue;
                        }
                        // Without a URL or a network connection, the file is kept for a later run.
                        if (getEventsUrl() == null || !ConnectionTypeProvider.isNetworkAvailable(context)) {
                            continue;
                        }

                        String filePath = file.getAbsolutePath();
                        String json = FileUtils.readFile(filePath, buffer);
                        // Only text wrapped in brackets is posted. Other files are logged as
                        // corrupt and left on disk.
                        if (json.startsWith("[") && json.endsWith("]")) {
                            postEvents(json);
                            FileUtils.deleteFile(filePath);
                        } else {
                            ErrorReporter.getInstance().log("Corrupt PE file found");
                        }
                    } catch (IOException e) {
                        Logger.error("Failed sending events. ", e);
                    }
                }
            } catch (Throwable throwable) {
                ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, throwable);
            }
        }
    };


    /**
     * Sets the values sent as cv1, cv2 and cv3 with every event.
     */
    @Override
    public void setCustomValues(String customValue1, String customValue2, String customValue3) {
        // Replaces the whole array, so events sent afterwards get the new values.
        customValues = new String[]{customValue1, customValue2, customValue3};
    }

    private byte[] gzip(String postParameters) throws IOException {
        // getBytes uses the platform default charset.
        byte[] postData = postParameters.getBytes();
        ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
        OutputStream gzip = new GZIPOutputStream(byteOutStream);
        gzip.write(postData);
        gzip.close();
        postData = byteOutStream.toByteArray();
        return postData;
    }

    /**
     * Returns null when the instructions cannot be obtained, and callers skip posting in that
     * case.
     */
    private String getEventsUrl() {
        try {
            return MediationInstructionsProvider.getInstance().getMediationInstructions().getEventsUrl();
        } catch (Throwable e) {
            return null;
        }
    }

    private List getCrossSegments() {
        try {
            return MediationInstructionsProvider.getInstance().getMediationInstructions().getCrossSegments();
        } catch (Throwable e) {
            return null;
        }
    }

}
