/*
 * Names two polarities as plain constants with no behavior.
 */
package zodiac;

public enum Polarity {
    Active,
    Passive
}
