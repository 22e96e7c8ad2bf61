/*
 * Names the four elements as constants with no behavior attached.
 */
package zodiac;

public enum Element {
    Fire,
    Water,
    Earth,
    Air
}
