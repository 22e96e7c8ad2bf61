package astro.dignity;

/**
 * Strength of a planet in a sign; the trailing comments give the German names.
 */
public enum Dignity {
    Domicile,     // Würde
    OldDomicile,  // Alte Würde
    Exaltation,   // Erhöhung
    Triplicity,   // Triplizität
    Peregrin,     // Keine
    Fall,         // Schwächung
    Detriment,    // Exil
    OldDetriment; // Altes Exil
    
    /**
     * Returns a fresh array in declaration order on every call.
     */
    public static Dignity[] all() {
        return new Dignity[] { Domicile, OldDomicile, Exaltation, Triplicity, Peregrin, Fall, Detriment, OldDetriment };
    }

}
