/*
 * Euclidean distance in which each coordinate's squared difference is scaled by a per-coordinate
 * weight given at construction.
 */
package distance.dissimilarity;

import matrix.AbstractVector;

public class WeightedEuclidean implements AbstractDissimilarity {

    float[] _weight;

    public WeightedEuclidean(float[] weight) {
        // Keeps a reference to the caller's array, so later edits to it change results; its length
        // must equal the vector size.
        _weight = weight;
    }

    @Override
    public float calculate(AbstractVector v1, AbstractVector v2) {
        assert ( v1.size() == v2.size() ) : "ERROR: vectors of different sizes!";

        assert ( v1.size() == _weight.length ) : "ERROR: _weight should have same size!";

        assert (_weight != null) : "ERROR: weights should be initialized";

        float sum = 0;
        for (int i=0; i < v1.size(); i++)
            sum += (_weight[i] * Math.pow((v1.getValue(i)-v2.getValue(i)), 2));

        return (float) Math.sqrt(sum);
    }
}
