/*
 * Holds two Vector3 values, first and second, each read and replaced independently.
 */
package app.astro.coords;

import java.io.Serializable;

public interface VectorPair extends Serializable{

    void setFirst(Vector3 first);

    Vector3 getFirst();

    Vector3 getSecond();

    void setSecond(Vector3 second);

}
