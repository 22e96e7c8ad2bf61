package ephemeris;

/**
 * The ephemeris is not loaded, or a date lies outside its range.
 */
public class EphemerisException extends Exception {
    /**
     * Carries only a message, with no cause attached.
     */
    public EphemerisException(String message) {
        super(message);
    }
}
