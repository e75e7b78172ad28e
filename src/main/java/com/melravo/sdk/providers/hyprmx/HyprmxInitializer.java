/*
 * Starts HyprMX SDK initialization once per process, or again after a failed attempt has been
 * reset, and lets loaders wait for its outcome through a latch. initialize applies consent and age
 * restriction, then starts the SDK on the UI thread. It releases the latch whether init succeeds
 * or fails. On failure it schedules InitRetryTask, which resets initStarted and the latch so that
 * a later initialize call can try again.
 */
package com.melravo.sdk.providers.hyprmx;

import android.content.Context;

import app.config.SdkPrefs;
import app.util.AppUtil;
import app.util.ErrorReporter;
import app.util.Logger;

import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.core.HyprMX;
import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.mediation.Pam;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HyprmxInitializer {
    /**
     * Package-private and not final, so InitRetryTask can swap in a fresh latch after a failed
     * init.
     */
    static CountDownLatch initLatch = new CountDownLatch(1);
    static AtomicBoolean initStarted = new AtomicBoolean(false);

    /**
     * Returns true if the latch is released within the given seconds and false on timeout. It
     * waits on whichever latch the field holds when called.
     */
    static boolean awaitInit(int seconds) throws InterruptedException {
        return initLatch.await(seconds, TimeUnit.SECONDS);
    }

    public static synchronized void initialize(Context context, String appId, long retryInitTimeSeconds) {
        if (!initStarted.getAndSet(true)) {
            AppUtil.runOnUiThread(() -> {
                Logger.info("Calling init.");
                // Only NON_RESTRICTED counts as consent given. RESTRICTED, null and any other
                // value send CONSENT_DECLINED.
                HyprMX.INSTANCE.setConsentStatus(Pam.getPrivacyConsent() == Pam.PrivacyConsent.NON_RESTRICTED ? ConsentStatus.CONSENT_GIVEN : ConsentStatus.CONSENT_DECLINED);
                HyprMX.INSTANCE.setAgeRestrictedUser(SdkPrefs.getInstance(context).isUnderAgeOfConsent());
                HyprMX.INSTANCE.initialize(context, appId, result -> {
                    if (result.isSuccess()) {
                        Logger.info("HyprMX initialized");
                        initLatch.countDown();
                    } else {
                        Logger.warning("HyprMX failed to initialize");
                        initLatch.countDown();
                        ErrorReporter.getInstance().reportException(HandledExceptionKeys.REPORTED_EXCEPTION, "HyprMX Initialization failed.");
                        // The retry delay turns seconds into milliseconds, so 30 becomes 30000.
                        // InitRetryTask then resets the state only if HyprMX still reports
                        // INITIALIZATION_FAILED.
                        AppUtil.runOnUiThreadDelayed(retryInitTimeSeconds * 1000, new InitRetryTask());
                    }});
                });
        } else {
            Logger.info("HyprMX init already called - skipping.");
        }
    }

    public static String getVersion() {
        return "6.4.1";
    }
}
