/*
 * Measures how strongly two equal-length vectors vary together as the absolute Pearson
 * correlation. The sign is dropped, so the result lies nominally between 0 and 1.
 */
package distance.dissimilarity;

import matrix.AbstractVector;

public class Correlation implements AbstractDissimilarity {


    @Override
    public float calculate(AbstractVector v1, AbstractVector v2) {
        assert (v1.size() == v2.size()) : "ERROR: vectors of different sizes!";

        int n = v1.size();
        float sXY = 0, sX = 0, sY = 0, sX2 = 0, sY2 = 0;

        for (int i = 0; i < n; i++) {
            sXY += (v1.getValue(i) * v2.getValue(i));
            sX += v1.getValue(i);
            sY += v2.getValue(i);
            sX2 += v1.getValue(i) * v1.getValue(i);
            sY2 += v2.getValue(i) * v2.getValue(i);
        }

        // Single-pass sums formula: (n·Σxy − Σx·Σy) / (√(n·Σx² − (Σx)²)·√(n·Σy² − (Σy)²)). For
        // example, x=(1,2,3) and y=(2,4,6) give (84−72)/(√6·√24) = 12/12 = 1.
        float r = (float) (((n * sXY - sX * sY)
                / (Math.sqrt(n * sX2 - sX * sX) * Math.sqrt(n * sY2 - sY * sY))));

        assert Math.abs(r) >= 0 : "correlation magnitude should not be negative";

        // Taking the magnitude makes perfectly inverse vectors score 1, the same as perfectly
        // matching ones.
        return Math.abs(r);
    }
}
