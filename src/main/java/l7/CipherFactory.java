package l7;

/**
 * Stands where the app's own cipher factory was. Every cipher it makes decodes nothing and hands
 * the text on unchanged.
 */
public abstract class CipherFactory {

    public static Cipher create(Cipher.CipherType type) {
        // The type is ignored, and a null text comes back null.
        return text -> text;
    }
}
