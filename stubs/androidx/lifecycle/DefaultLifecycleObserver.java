// Stand-in for AndroidX Lifecycle's DefaultLifecycleObserver (start and stop only).
package androidx.lifecycle;

/**
 * AndroidX also declares onCreate, onResume, onPause and onDestroy; this stub has none of them.
 */
public interface DefaultLifecycleObserver extends LifecycleObserver {
    default void onStart(LifecycleOwner owner) {
    }

    default void onStop(LifecycleOwner owner) {
    }
}
