/*
 * Bounds-checked 3x3 storage in elements[row][col]; get and set reject any index outside 0..2 with
 * IndexOutOfBoundsException, but direct access to the public array skips that check.
 */
package app.astro.coords;

/**
 * 3x3 Matrix.
 */
public class Matrix3Impl implements Matrix3 {

    public double[][] elements = new double[3][3];

    /**
     * {@inheritDoc}
     */
    @Override
    public double get(int i, int j) {
        if ((i > 2) || (i < 0) || (j > 2) || (j < 0))
            throw new IndexOutOfBoundsException("matrix access out of bounds");

        return elements[i][j];
    }

    @Override
    public void set(int i, int j, double d) {
        if ((i > 2) || (i < 0) || (j > 2) || (j < 0))
            throw new IndexOutOfBoundsException("matrix access out of bounds");

        elements[i][j] = d;
    }

}
