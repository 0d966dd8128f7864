package distance.dissimilarity;

import matrix.AbstractVector;

/**
 * A measure between two vectors of the same size.
 */
public interface AbstractDissimilarity {

    public float calculate(AbstractVector v1, AbstractVector v2);
}
