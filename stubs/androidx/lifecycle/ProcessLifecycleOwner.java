// Stand-in for AndroidX ProcessLifecycleOwner: the process is started while any of its activities
// is started; observers get onStart/onStop on those changes, and onStart on adding while started.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ProcessLifecycleOwner implements LifecycleOwner {
    private static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();

    private final List<DefaultLifecycleObserver> observers = new ArrayList<>();
    private boolean started;
    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public void addObserver(LifecycleObserver observer) {
            // Observers that are not DefaultLifecycleObserver are silently ignored in this stub,
            // unlike AndroidX, which also accepts other observer types such as
            // LifecycleEventObserver.
            if (observer instanceof DefaultLifecycleObserver) {
                observers.add((DefaultLifecycleObserver) observer);
                if (started) {
                    ((DefaultLifecycleObserver) observer).onStart(INSTANCE);
                }
            }
        }
    };

    public static LifecycleOwner get() {
        return INSTANCE;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private void setStarted(boolean started) {
        this.started = started;
        for (DefaultLifecycleObserver observer : new ArrayList<>(observers)) {
            if (started) {
                observer.onStart(this);
            } else {
                observer.onStop(this);
            }
        }
    }

    static void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    private int startedActivities;

                    @Override
                    public void onActivityStarted(Activity activity) {
                        if (startedActivities++ == 0) {
                            INSTANCE.setStarted(true);
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // Stop is dispatched immediately when the last activity stops, unlike
                        // AndroidX, which delays its pause and stop events by a short timeout.
                        if (--startedActivities == 0) {
                            INSTANCE.setStarted(false);
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }
}
