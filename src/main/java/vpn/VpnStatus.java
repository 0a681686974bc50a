/*
 * Process-wide static state of the tunnel, plus a listener list. updateState stores the new state
 * and calls each listener on the caller's thread.
 */
package vpn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/* The state of the VPN, and who is told when it changes. */
public class VpnStatus {

    public interface StateListener {
        void updateState(ConnectionState state, String message);
    }

    public static ConnectionState state = ConnectionState.DISCONNECTED;
    /**
     * Copy-on-write, so listeners can be added or removed from any thread, or during a callback,
     * without disturbing an iteration in progress.
     */
    public static final List<StateListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public static void updateState(ConnectionState newState, String message) {
        // Stored before the listeners run, so a listener that calls isRunning sees the new state.
        state = newState;
        for (StateListener listener : listeners) {
            listener.updateState(newState, message);
        }
    }

    public static boolean isRunning() {
        return state == ConnectionState.CONNECTED;
    }
}
