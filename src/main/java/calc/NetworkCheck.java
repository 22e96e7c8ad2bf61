package calc;

import ephemeris.StateEphemeris;

/**
 * Whether the ephemeris that the position code reads is ready. It makes no network call.
 */
public abstract class NetworkCheck {

    public static StateEphemeris checked;

    /**
     * Marks the given ephemeris as the one charts are computed from; null marks none ready.
     */
    public static synchronized void check(StateEphemeris ephemeris) {
        checked = ephemeris;
    }

    public static boolean isAvailable() {
        // This requires the same instance, so after AppLogger.initialize loads another ephemeris
        // it is false until check is called again.
        return checked != null && checked == applog.AppLogger.getEphemeris();
    }
}
