/*
 * Test AdProvider whose behaviour is picked by a mode string taken from the settings' adUnitId.
 * load and showAd post listener callbacks through AppUtil.runOnUiThread, some after fixed delays,
 * to act out a fill, a no fill, an expiry, a show failure or a load that never answers.
 */
package com.melravo.sdk.mediation;

import android.content.Context;

import app.util.AppUtil;

import settings.AdColonyProviderSettings;

public class MockAdProvider implements AdProvider {

    private final AdType adType;
    private String mode;
    private AdListener listener;

    public MockAdProvider(final AdColonyProviderSettings spec) {
        this.mode = spec.adUnitId;
        this.listener = spec.listener;
        this.adType = spec.adType;
    }

    @Override
    public void load(Context context, final AdLoadCallback callback) {
        // NO_FILL fails the load; FILL, FILL_EXPIRE and FILL_FAIL_SHOW report a load; HANG and any
        // unknown string send nothing; a null mode throws NullPointerException from the String
        // switch.
        switch (mode) {
            case "NO_FILL":
                AppUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailedToLoad(AdError.NO_FILL);
                    }
                });
                break;
            case "FILL_FAIL_SHOW":
                // No break here, fall back to "FILL".
            case "FILL_EXPIRE":
                // No break here, fall back to "FILL".
            case "FILL":
                AppUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded("TestAdProvider");
                    }
                });
                // FILL_EXPIRE also reports the ad as no longer available 1000 ms after the load
                // callback is posted.
                if (mode.equals("FILL_EXPIRE")) {
                    AppUtil.runOnUiThreadDelayed(1000, new Runnable() {
                        @Override
                        public void run() {
                            listener.onNoLongerAvailable();
                        }
                    });
                }
                break;
            case "HANG":
                break;
        }
    }

    @Override
    public void showAd(Context context) {
        // Only FILL can show, so FILL_FAIL_SHOW and FILL_EXPIRE load but fail here with
        // SHOW_FAILED.
        if (mode.equals("FILL")) {
            AppUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onOpened();
                    listener.onImpression();
                }
            });
            // Order of events after showAd: opened and impression at once, reward completion with
            // a null reward at 1000 ms, then closed at 1200 ms.
            AppUtil.runOnUiThreadDelayed(1000, new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoCompleted(null);
                }
            });
            AppUtil.runOnUiThreadDelayed(1200, new Runnable() {
                @Override
                public void run() {
                    listener.onClosed();
                }
            });
        } else {
            AppUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFailedToShow(AdError.SHOW_FAILED);
                }
            });
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getName() {
        return "MockProvider";
    }
}
