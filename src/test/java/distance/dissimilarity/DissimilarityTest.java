/*
 * Checks three dissimilarity measures on small dense vectors, comparing each result with a value
 * worked by hand within a float tolerance.
 */
package distance.dissimilarity;

import static org.junit.jupiter.api.Assertions.*;

import matrix.dense.DenseVector;

import org.junit.jupiter.api.Test;

class DissimilarityTest {

    static DenseVector v(float... values) {
        return new DenseVector(values);
    }

    @Test
    void correlationIsTheMagnitudeOfPearsonR() {
        Correlation corr = new Correlation();
        assertEquals(1f, corr.calculate(v(1, 2, 3), v(2, 4, 6)), 1e-6);
        // Anti-correlated vectors score 1 too, since only the magnitude is returned.
        assertEquals(1f, corr.calculate(v(1, 2, 3), v(6, 4, 2)), 1e-6);
        assertEquals(0f, corr.calculate(v(1, 2, 3, 4), v(1, -1, -1, 1)), 1e-6);
        // For (1,2,3) and (1,3,2) both means are 2, so the deviations are (-1,0,1) and (-1,1,0);
        // the cross sum is 1 and each squared sum is 2, giving r = 1 / 2.
        assertEquals(0.5f, corr.calculate(v(1, 2, 3), v(1, 3, 2)), 1e-6);
        // A constant vector has zero deviation everywhere, so r becomes 0/0 and the result is NaN
        // rather than a number.
        assertTrue(Float.isNaN(corr.calculate(v(1, 2, 3), v(5, 5, 5))));
    }

    @Test
    void reciprocalCorrelationIsOneLessTheMagnitude() {
        ReciprocalCorrelation diss = new ReciprocalCorrelation();
        assertEquals(0f, diss.calculate(v(1, 2, 3), v(6, 4, 2)), 1e-6);
        assertEquals(1f, diss.calculate(v(1, 2, 3, 4), v(1, -1, -1, 1)), 1e-6);
        assertEquals(0.5f, diss.calculate(v(1, 2, 3), v(1, 3, 2)), 1e-6);
    }

    @Test
    void weightedEuclideanWeighsEachSquaredDifference() {
        float[] weights = {1, 4, 0};
        WeightedEuclidean diss = new WeightedEuclidean(weights);
        assertEquals((float) Math.sqrt(9 + 4 * 1), diss.calculate(v(0, 0, 0), v(3, 1, 100)), 1e-6);
        // The weights are kept by reference.
        weights[2] = 1;
        // Only the third weight changed, adding 100 squared under the root; the looser tolerance
        // suits a float near 100.
        assertEquals((float) Math.sqrt(9 + 4 + 10000), diss.calculate(v(0, 0, 0), v(3, 1, 100)), 1e-3);
    }
}
