package com.melravo.sdk.providers.hyprmx;

import app.util.Logger;

import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.core.HyprMXState;

import java.util.concurrent.CountDownLatch;

// After a failed init, resets the initializer state so the next call can initialize again.
class InitRetryTask implements Runnable {
    @Override
    public void run() {
        if (HyprMX.INSTANCE.getInitializationState() == HyprMXState.INITIALIZATION_FAILED) {
            Logger.info("Will retry initializing again next time.");
            HyprmxInitializer.initStarted.set(false);
            // A CountDownLatch cannot be reused once counted down. A fresh one makes later
            // awaitInit calls wait for the next attempt.
            HyprmxInitializer.initLatch = new CountDownLatch(1);
        }
    }
}
