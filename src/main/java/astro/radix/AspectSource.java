package astro.radix;

import java.util.List;

/**
 * Returns aspects upon request.
 */
public interface AspectSource {
    /**
     * Gets a list of aspects according to the search parameters.
     *
     * @param aspectDefs    The aspect definitions for the search.
     * @param includeHouses Should we include all houses in this run?
     * @return A list containing the aspects.
     */
    List getAspects(List aspectDefs, boolean includeHouses);
}
