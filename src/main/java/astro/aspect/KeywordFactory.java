/*
 * Supplies keyword sources; each create call returns a new DefaultKeywords.
 */
package astro.aspect;

public abstract class KeywordFactory {
    public static RatingLists create() {return new DefaultKeywords();}
}
