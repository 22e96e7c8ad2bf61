/*
 * Splits aspects into major and minor kinds; each definition reports its type's kind.
 */
package astrology.aspect;

public enum AspectKind
{
    Major, Minor
}
