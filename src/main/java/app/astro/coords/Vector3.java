package app.astro.coords;

import java.io.Serializable;

public interface Vector3 extends Serializable{

    /**
     * Get Y-Component
     * @return The Y-Component as double
     */
    double getY();

    /**
     * Operations return new vectors and leave the receiver unchanged.
     */
    Vector3 add(Vector3 next);

    /**
     * Get normalized Vector3
     * @return the normalized new Vector
     */
    Vector3 normalize();

    /**
     * Get Z-Component
     * @return The Z-Component as double
     */
    double getZ();

    double dot(Vector3 next);

    /**
     * Get X-Component
     * @return The X-Component as double
     */
    double getX();

    Vector3 scale(double dist);

    Vector3 subtract(Vector3 r);

    double length();

    /**
     * Treats the matrix as acting on this vector as a column, giving m times v.
     */
    Vector3 multiply(Matrix3 m);
}
