package astro.angles;

import java.io.Serializable;

/**
 * The four angles of a chart.
 */
public interface Angles extends Serializable {

    /**
     * Serializable, so every angle object an implementation holds must be serializable too.
     */
    Angle getAscendant();

    Angle getDescendant();

    Angle getMidheaven();

    Angle getImumCoeli();
}
