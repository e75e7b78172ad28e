/*
 * Relays ad lifecycle callbacks to an AdListener given at construction. Most callbacks first
 * record a short event code through AdEventReporter on the calling thread, then post the matching
 * listener call to the UI thread through AppUtil.runOnUiThread. Each posted task reads the
 * listener field when it runs, so once destroy() nulls it, tasks still queued do nothing. The
 * guarded callbacks catch errors at two levels: on the calling thread, where they are logged and
 * reported, and inside the UI task, where they are reported only.
 */
package ads;

import app.util.AppUtil;
import app.util.ErrorReporter;
import app.util.Logger;

import com.melravo.sdk.common.HandledExceptionKeys;
import com.melravo.sdk.mediation.AdError;
import com.melravo.sdk.mediation.AdListener;
import com.melravo.sdk.mediation.Reward;

import mediation.events.AdEventReporter;

public class AdColonyListenerConfig implements AdListenerConfig {

    /**
     * Not final because destroy() clears it. While it is null, no listener calls are made, but
     * event codes are still logged.
     */
    private AdListener listener;
    private final AdEventReporter eventTracker;
    private final ErrorReporter errorReporter;
    /**
     * Joined, with no separator, to the failure code in the "re" field of failure events.
     */
    private final String placementId;

    public AdColonyListenerConfig(AdListener listener,
                                  AdEventReporter eventTracker,
                                  ErrorReporter errorReporter,
                                  String placementId) {
        this.listener = listener;
        this.eventTracker = eventTracker;
        this.errorReporter = errorReporter;
        this.placementId = placementId;
    }

    @Override
    public void onLoaded() {
        try {
            Logger.trace();
            // The event is logged before and apart from the UI hop, so it is recorded even if the
            // listener has been destroyed by the time the task runs.
            eventTracker.logEvent("OL");
            AppUtil.runOnUiThread(() -> {
                try {
                    // Read into a local when the task runs, not when it is posted. A destroy()
                    // between posting and running turns the task into a no-op, and the null check
                    // and the call see the same reference.
                    AdListener listener = this.listener;
                    if (listener != null) {
                        listener.onLoaded(placementId);
                    }
                } catch (Throwable t) {
                    // Listener errors are reported but not written through Logger. The outer try
                    // has already returned by then, so it never sees them.
                    errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
                }
            });
        } catch (Throwable t) {
            // Catches failures in logging or posting on the calling thread. In that case the
            // listener is never called.
            Logger.error("error: ", t);
            errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
        }
    }

    @Override
    public void onLoadCalled() {
        // Only records the event. Unlike most callbacks, it has no try block and does not notify
        // the listener.
        eventTracker.logEvent("LC");
    }

    @Override
    public void onOpened() {
        try {
            Logger.trace();
            eventTracker.logEvent("OO");
            AppUtil.runOnUiThread(() -> {
                try {
                    AdListener listener = this.listener;
                    if (listener != null) {
                        listener.onOpened();
                    }
                } catch (Throwable t) {
                    errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
                }
            });
        } catch (Throwable t) {
            Logger.error("error: ", t);
            errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
        }
    }

    @Override
    public void onImpression() {
        try {
            Logger.trace();
            eventTracker.logEvent("OI");
            AppUtil.runOnUiThread(() -> {
                try {
                    AdListener listener = this.listener;
                    if (listener != null) {
                        listener.onImpression();
                    }
                } catch (Throwable t) {
                    errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
                }
            });
        } catch (Throwable t) {
            Logger.error("error: ", t);
            errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
        }
    }

    @Override
    public void onClosed() {
        try {
            Logger.trace();
            eventTracker.logEvent("OC");
            AppUtil.runOnUiThread(() -> {
                try {
                    AdListener listener = this.listener;
                    if (listener != null) {
                        listener.onClosed();
                    }
                } catch (Throwable t) {
                    errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
                }
            });
        } catch (Throwable t) {
            Logger.error("error: ", t);
            errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
        }
    }

    @Override
    public void onFailedToLoad(String code, AdError adError) {
        try {
            Logger.trace();
            // Example: placementId "p1" and code "404" give "p1404"; a null code gives "p1null" by
            // string concatenation.
            eventTracker.logEvent("OF", "re", placementId + code);
            AppUtil.runOnUiThread(() -> {
                try {
                    AdListener listener = this.listener;
                    if (listener != null) {
                        // The code string only goes to the event log; the listener receives just
                        // the AdError.
                        listener.onFailedToLoad(adError);
                    }
                } catch (Throwable t) {
                    errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
                }
            });
        } catch (Throwable t) {
            Logger.error("error: ", t);
            errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
        }
    }

    @Override
    public void onNoLongerAvailable() {
        try {
            Logger.trace();
            // The reason field is the fixed text EXPIRED, not a code from the caller.
            eventTracker.logEvent("OU", "re", "EXPIRED");
            AppUtil.runOnUiThread(() -> {
                try {
                    AdListener listener = this.listener;
                    if (listener != null) {
                        listener.onNoLongerAvailable();
                    }
                } catch (Throwable t) {
                    errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
                }
            });
        } catch (Throwable t) {
            Logger.error("error: ", t);
            errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
        }
    }

    @Override
    public void onClicked() {
        try {
            Logger.trace();
            eventTracker.logEvent("OIC");
            AppUtil.runOnUiThread(() -> {
                try {
                    AdListener listener = this.listener;
                    if (listener != null) {
                        listener.onClicked();
                    }
                } catch (Throwable t) {
                    errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
                }
            });
        } catch (Throwable t) {
            Logger.error("error: ", t);
            errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Reward emptyReward = Reward.EMPTY_REWARD;
        // Builds a new Reward from the name and amount of Reward.EMPTY_REWARD, then takes the same
        // path as a reported reward, including the ORC event.
        onRewardedVideoCompleted(new Reward(emptyReward.getName(), emptyReward.getAmount()));
    }

    @Override
    public void destroy() {
        // Only drops the listener. The reporters stay, and later callbacks still log their events.
        this.listener = null;
    }

    @Override
    public void onShowFailed(String code) {
        // A show failure with just a code is sent as AdError.SHOW_FAILED through the OFS path.
        onFailedToShow(code, AdError.SHOW_FAILED);
    }

    @Override
    public void onInternalError(String code) {
        // Internal errors are treated as load failures: they log OF, not OFS, and reach the
        // listener through onFailedToLoad.
        onFailedToLoad(code, AdError.INTERNAL_ERROR);
    }

    @Override
    public void onOpenedWithImpression() {
        try {
            Logger.trace();
            // Logs both codes in the same order as a separate onOpened and onImpression pair
            // would.
            eventTracker.logEvent("OO");
            eventTracker.logEvent("OI");
            AppUtil.runOnUiThread(() -> {
                try {
                    AdListener listener = this.listener;
                    if (listener != null) {
                        // Both calls share one task and one try, so if onOpened throws,
                        // onImpression is skipped and the error is reported.
                        listener.onOpened();
                        listener.onImpression();
                    }
                } catch (Throwable t) {
                    errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
                }
            });
        } catch (Throwable t) {
            Logger.error("error: ", t);
            errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
        }
    }

    @Override
    public void onRewardedVideoCompleted(Reward reward) {
        try {
            Logger.trace();
            // A null reward throws here, inside the outer try, so the error is logged and reported
            // and the listener is not called.
            eventTracker.logEvent("ORC",
                    "rn", reward.getName(),
                    "ra", reward.getAmount());
            AppUtil.runOnUiThread(() -> {
                try {
                    AdListener listener = this.listener;
                    if (listener != null) {
                        listener.onRewardedVideoCompleted(reward);
                    }
                } catch (Throwable t) {
                    errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
                }
            });
        } catch (Throwable t) {
            Logger.error("error: ", t);
            errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
        }
    }

    @Override
    public void onFailedToShow(String code, AdError adError) {
        try {
            Logger.trace();
            eventTracker.logEvent("OFS", "re", placementId + code);
            AppUtil.runOnUiThread(() -> {
                try {
                    AdListener listener = this.listener;
                    if (listener != null) {
                        listener.onFailedToShow(adError);
                    }
                } catch (Throwable t) {
                    errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
                }
            });
        } catch (Throwable t) {
            Logger.error("error: ", t);
            errorReporter.reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
        }
    }

    @Override
    public void onShowCalled() {
        // Only records the event, as onLoadCalled does, with no listener call and no error guard.
        eventTracker.logEvent("SC");
    }
}
