// Stand-in for the matrix library's dense vector, which no registry serves.
package matrix.dense;

import matrix.AbstractVector;

public class DenseVector extends AbstractVector {

    private float[] _values;

    /**
     * Keeps the array itself, not a copy.
     */
    public DenseVector(float[] values) {
        _values = values;
    }

    @Override
    public int size() {
        return _values.length;
    }

    @Override
    public float getValue(int index) {
        return _values[index];
    }

    @Override
    public void setValue(int index, float value) {
        _values[index] = value;
    }
}
