/*
 * Reports a granted reward to the server's /reward endpoint away from the calling thread.
 * notifyServer queues a new task on one shared worker thread. doInBackground builds a form-encoded
 * body and POSTs it up to eight times, sleeping with exponential backoff after each failed
 * attempt, and reports an exception if none succeeds.
 */
package com.melravo.sdk.mediation;

import android.content.Context;
import android.os.AsyncTask;

import app.util.AppUtil;
import app.util.ConnectionCloser;
import app.util.ErrorReporter;
import app.util.ExponentialBackoff;
import app.util.FileUtils;
import app.util.LocaleInfo;
import app.util.Logger;
import app.util.SdkFlags;
import app.util.ThreadUtils;
import com.melravo.sdk.common.HandledExceptionKeys;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Asynchronously notifies the server for this reward.
 */
class RewardNotifier extends AsyncTask<RewardNotifier.RewardNotification, Void, Void> {

    /**
     * With one worker thread, notifications go out strictly one after another, and a task sleeping
     * between retries holds up every queued notification.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    private static String testUrl = null;

    private RewardNotifier() {
    }

    static void notifyServer(final RewardNotification rewardNotification) {
        // A fresh task is made for each call, as an AsyncTask instance can only be executed once.
        new RewardNotifier().executeOnExecutor(RewardNotifier.executor, rewardNotification);
    }

    /**
     * The stored settings value is the base URL; testUrl replaces it only when debug is enabled
     * and testUrl is non-null.
     */
    private String resolveBaseUrl(final RewardNotification rewardNotification) {
        String baseUrl = SettingsReader.getInstance().getStoredValue(rewardNotification.context);
        if (SdkFlags.debugEnabled && RewardNotifier.testUrl != null) {
            baseUrl = RewardNotifier.testUrl;
        }
        return baseUrl;
    }

    @Override
    protected Void doInBackground(final RewardNotification... params) {
        String postBody = "";
        RewardNotification rewardNotification = params[0];
        String baseUrl = resolveBaseUrl(rewardNotification);
        // "/reward" is appended as is, so a base that ends in a slash yields a double slash.
        String rewardUrl = String.format(Locale.ENGLISH, "%s/reward", baseUrl);

        String userId = "00000000-0000-0000-0000-000000000000";
        // The LocaleInfo user id is sent only when privacy consent is not RESTRICTED; otherwise
        // the constant above is sent.
        if (Pam.getPrivacyConsent() != Pam.PrivacyConsent.RESTRICTED) {
            userId = LocaleInfo.getUserId();
        }
        try {
            // The reward name, amount, the notification's user id and the callback data are
            // URL-encoded as UTF-8, while the SDK version, network type, package name and app id
            // go in as they are. ts is the current time in milliseconds, and null callback data
            // becomes an empty d value.
            postBody = String.format(Locale.ENGLISH, "pv=%s&u=%s&ts=%s&rn=%s&ra=%s&nt=%s&pn=%s&a=%s&appId=%s&d=%s&p=ANDROID",
                    Pam.getPamSdkVersion(),
                    userId,
                    System.currentTimeMillis(),
                    URLEncoder.encode(rewardNotification.reward.getName(), "UTF-8"),
                    URLEncoder.encode(rewardNotification.reward.getAmount(), "UTF-8"),
                    rewardNotification.networkType,
                    URLEncoder.encode(rewardNotification.userId, "UTF-8"),
                    AppUtil.getPackageName(rewardNotification.context),
                    Pam.getAppId(),
                    Pam.getServerCallbackData() != null ? URLEncoder.encode(Pam.getServerCallbackData(), "UTF-8") : "");
        } catch (UnsupportedEncodingException e) {
            // On failure postBody stays empty, and the loop below still runs.
            Logger.logEncodingError();
            ErrorReporter.getInstance().reportException(HandledExceptionKeys.ILLEGAL_STATE, e);
        }

        ExponentialBackoff backoff = new ExponentialBackoff(1, 5);

        // At most eight attempts, and each one can block for up to 15 s to connect and 15 s to
        // read before its backoff sleep.
        for (int i = 0; i < 8; i++) {
            HttpURLConnection urlConnection = null;
            try {
                Logger.info("Notifying server rewarded callback");
                urlConnection = (HttpURLConnection) new URL(rewardUrl)
                        .openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                BufferedOutputStream wr = new BufferedOutputStream(urlConnection.getOutputStream());

                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(wr, "UTF-8"));
                writer.write(postBody);
                writer.flush();
                writer.close();

                // getInputStream throws IOException for HTTP error codes, so those responses go
                // through the catch branch and not the else branch.
                int responseCode = urlConnection.getResponseCode();
                byte[] buffer = new byte[256];
                String message = FileUtils.readString(urlConnection.getInputStream(), buffer);
                urlConnection.getInputStream().close();
                // Success needs both HTTP 200 and a body that reads PAM-OK after trimming; any
                // other 2xx code or body counts as a failure and is retried.
                if (responseCode == HttpURLConnection.HTTP_OK && message.trim().equals("PAM-OK")) {
                    return null;
                } else {
                    backoff.increase();
                    ThreadUtils.sleep(backoff.getRemainingDelay());
                }
            } catch (IOException io) {
                Logger.error("Error notifying server of reward: " + postBody, io);
                backoff.increase();
                ThreadUtils.sleep(backoff.getRemainingDelay());
            } finally {
                // Runs on every path, including the early return on success.
                ConnectionCloser.close(urlConnection);
            }
        }
        // Reached only after all eight attempts fail, and the report message includes the body.
        ErrorReporter.getInstance().reportException(HandledExceptionKeys.REPORTED_EXCEPTION,
                new IllegalStateException("Exhausted all attempts to notify server reward callback for: " + postBody));
        return null;
    }

    /**
     * Plain holder for the data one POST needs; doInBackground uses only the first notification
     * passed to it.
     */
    static class RewardNotification {
        Reward reward;
        AdNetworkType networkType;
        String userId;
        Context context;

        RewardNotification(final Context context, final Reward reward, final AdNetworkType networkType, final String userId) {
            this.context = context;
            this.reward = reward;
            this.networkType = networkType;
            this.userId = userId;
        }
    }
}
