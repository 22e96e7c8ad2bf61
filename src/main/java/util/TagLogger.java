package util;

/**
 * A logger that names its tag.
 */
public final class TagLogger {
    public final String tag;

    /**
     * The tag is fixed at construction; null is not rejected.
     */
    public TagLogger(String tag) {
        this.tag = tag;
    }
}
