// Stand-in for android.arch.lifecycle (not served).
package android.arch.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
