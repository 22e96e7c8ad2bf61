package l7;

/**
 * Stands where the app's own text cipher was. It decodes nothing: apply hands the text on as it
 * is, since the texts it would have decoded are not part of this project.
 */
public interface Cipher {

    /**
     * Only names a kind; CipherFactory gives every type the same cipher.
     */
    enum CipherType {
        TranspositionCipher,
        ShiftCipher
    }

    String apply(String text);
}
