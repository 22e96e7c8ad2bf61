package astro.chart;

/**
 * A chart, house or sign that cannot be computed from the given data.
 */
public class ChartException extends Exception {
    /**
     * Checked, unlike HouseException, so callers must catch or declare it.
     */
    public ChartException(String message) {
        super(message);
    }
}
