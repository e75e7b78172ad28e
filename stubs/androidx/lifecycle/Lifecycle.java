// Stand-in for AndroidX Lifecycle's Lifecycle.
package androidx.lifecycle;

public abstract class Lifecycle {
    public abstract void addObserver(LifecycleObserver observer);
}
