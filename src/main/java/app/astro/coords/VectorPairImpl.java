/*
 * Pair of Vector3 values with a flag for whether the pair is three-dimensional. The constructor
 * builds both vectors from arrays and pads z with 0.0 in the two-dimensional case. The setters
 * switch the flag on when a vector with a nonzero z arrives.
 */
package app.astro.coords;

public class VectorPairImpl implements VectorPair {

    public Vector3 first;
    public Vector3 second;
    public boolean threeD;

    public VectorPairImpl(double[] v1, double[] v2, boolean isThreeD) {
        // check parameters and create vector triads appropriately
        if (isThreeD && (v1.length == 3) && (v2.length == 3)) {
            this.first = new Vector3Impl(v1[0], v1[1], v1[2]);
            this.second = new Vector3Impl(v2[0], v2[1], v2[2]);
        } else if (!isThreeD && (v1.length == 2) && (v2.length == 2)) {
            this.first = new Vector3Impl(v1[0], v1[1], 0.0);
            this.second = new Vector3Impl(v2[0], v2[1], 0.0);
        } else {
            throw new IllegalArgumentException();
        }

        threeD = isThreeD;
    }


    @Override
    public void setFirst(Vector3 v1) {
        // The flag only turns on here; putting a flat vector into a 3D pair leaves threeD true.
        if ((! threeD) && (v1.getZ() != 0.0)) {
            threeD = true;
        }

        this.first = v1;
    }

    @Override
    public void setSecond(Vector3 v2) {
        if ((! threeD) && (v2.getZ() != 0.0)) {
            threeD = true;
        }

        this.second = v2;
    }

    @Override
    public Vector3 getSecond() {
        return second;
    }

    @Override
    public Vector3 getFirst() {
        return first;
    }

}
