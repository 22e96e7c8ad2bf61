package astro.houses;

/**
 * The house system cannot be computed for a place, e.g. Placidus at high latitudes.
 */
public class HouseException extends RuntimeException {
    /**
     * Unchecked, so it passes through methods that declare only ChartException.
     */
    public HouseException(String message) {
        super(message);
    }
}
