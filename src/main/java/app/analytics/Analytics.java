package app.analytics;

/**
 * The analytics connection the app can hold; the app logs no events through it.
 */
public interface Analytics {
}
