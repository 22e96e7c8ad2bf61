package app.astro.coords;

import java.io.Serializable;

/**
 * Interface describing a 3x3 Matrix.
 * <br>
 * Coefficients are addressed with zero-based indices.
 */
public interface Matrix3 extends Serializable{

        /**
         * Get Coefficient
         * @param i the row
         * @param j the column
         * @return the coefficient
         */
        public double get(int i, int j);
        /**
         * Sets a coefficient; indices are zero-based rows and columns from 0 to 2.
         */
        public void set(int i, int j, double d);

}
