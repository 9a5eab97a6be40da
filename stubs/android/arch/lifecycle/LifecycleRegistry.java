// Stand-in for android.arch.lifecycle (not served): keeps the owner's current state.
package android.arch.lifecycle;

public class LifecycleRegistry extends Lifecycle {
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
    }

    public void markState(State state) {
        this.state = state;
    }

    /**
     * ON_ANY leaves the state as it is here, whereas the library's registry throws
     * IllegalArgumentException for it.
     */
    public void handleLifecycleEvent(Event event) {
        switch (event) {
            case ON_CREATE: case ON_STOP: state = State.CREATED; break;
            case ON_START: case ON_PAUSE: state = State.STARTED; break;
            case ON_RESUME: state = State.RESUMED; break;
            case ON_DESTROY: state = State.DESTROYED; break;
            default: break;
        }
    }

    @Override
    public State getCurrentState() {
        return state;
    }
}
