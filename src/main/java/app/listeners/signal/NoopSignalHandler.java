package app.listeners.signal;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * Signal handler that ignores every signal it receives.
 */
public final class NoopSignalHandler implements SignalHandler {
    /**
     * The handler holds no state, so one shared instance suffices.
     */
    public static final NoopSignalHandler INSTANCE = new NoopSignalHandler();

    @Override
    public void handle(Signal signal) {
        // noop!
    }
}
