/*
 * Turns the absolute correlation into a dissimilarity, 1 − |r|, so strongly correlated vectors of
 * either sign come out near 0.
 */
package distance.dissimilarity;

import matrix.AbstractVector;

public class ReciprocalCorrelation implements AbstractDissimilarity {

    Correlation corr = new Correlation();

    @Override
    public float calculate(AbstractVector v1, AbstractVector v2) {
        return 1.0f - corr.calculate(v1, v2);
    }
}
