/*
 * Three-dimensional vector arithmetic: length, scale, normalize, add, subtract, dot product and
 * matrix product read the components and return a new Vector3Impl where a vector is returned,
 * without changing this one. Other operands are read only through the Vector3 getters, so any
 * implementation can be mixed in. The components are public fields and can still be changed in
 * place. clone also returns a freshly built copy, not the Object.clone result.
 */
package app.astro.coords;

import applog.AppLogger;
import logging.Logger;

/**
 * 3D Vector Kit
 */
public class Vector3Impl implements Vector3, Cloneable {

    /**
     * Tag passed to the logger when clone fails.
     */
    public static final String TAG = Vector3Impl.class.getSimpleName();

    public double xComponent;
    public double yComponent;
    public double zComponent;

    /**
     * Create a new 3-dimensional Vector with the given components.
     *
     * @param xc the x component
     * @param yc the y component
     * @param zc the z component
     */
    public Vector3Impl(final double xc, final double yc, final double zc) {
        xComponent = xc;
        yComponent = yc;
        zComponent = zc;
    }

    /**
     * Copy constructor that reads the three getters of any Vector3.
     */
    public Vector3Impl(Vector3 v1) {
        this.xComponent = v1.getX();
        this.yComponent = v1.getY();
        this.zComponent = v1.getZ();

    }
    @Override
    public double getX() { return xComponent; }
    @Override
    public double getY() { return yComponent; }
    @Override
    public double getZ() { return zComponent; }

    /**
     * {@inheritDoc}
     */
    @Override
    public double length() {
        return Math.sqrt(xComponent * xComponent + yComponent * yComponent
                + zComponent * zComponent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Vector3 scale(final double t) {
        return new Vector3Impl(getX() * t, getY() * t, getZ() * t);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Vector3 normalize() {
        // The zero vector has no direction, so a new zero vector is returned instead of dividing
        // by zero.
        final double length = length();

        if (length != 0)
            return new Vector3Impl(xComponent / length, yComponent / length,
                    zComponent / length);

        return new Vector3Impl(0, 0, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Vector3 subtract(final Vector3 other) {
        return new Vector3Impl(xComponent - other.getX(), yComponent
                - other.getY(), zComponent - other.getZ());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Vector3 add(final Vector3 other) {
        return new Vector3Impl(xComponent + other.getX(), yComponent
                + other.getY(), zComponent + other.getZ());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double dot(final Vector3 other) {
        return xComponent * other.getX() + yComponent * other.getY()
                + zComponent * other.getZ();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Vector3 clone() {
        try {
            // The super.clone result is discarded; the call only decides whether the error is
            // logged, and a new instance is returned either way.
            super.clone();
        } catch (CloneNotSupportedException cnse) {
            AppLogger.getInstance().log(Logger.LogLevel.Error, TAG, "clone()", "fatal: Vektor.clone() failed!");
            cnse.printStackTrace();
        }

        return new Vector3Impl(xComponent, yComponent, zComponent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Vector3 multiply(Matrix3 m) {
        double x;
        double y;
        double z;

        // Treats m as row-major and the vector as a column, computing m times v: each result
        // component is one row of m dotted with (x, y, z), so the identity matrix returns the same
        // components.
        x = m.get(0, 0) * xComponent + m.get(0, 1) * yComponent + m.get(0, 2)
                * zComponent;
        y = m.get(1, 0) * xComponent + m.get(1, 1) * yComponent + m.get(1, 2)
                * zComponent;
        z = m.get(2, 0) * xComponent + m.get(2, 1) * yComponent + m.get(2, 2)
                * zComponent;

        return new Vector3Impl(x, y, z);
    }
}
