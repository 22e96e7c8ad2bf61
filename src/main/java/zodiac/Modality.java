/*
 * Names three modalities as plain constants with no behavior.
 */
package zodiac;

public enum Modality {
    Cardinal,
    Fixed,
    Mutable
}
