// Stand-in for the matrix library's vector type, which no registry serves: only the members
// this project calls, written from its callers.
package matrix;

public abstract class AbstractVector {

    private float _klass;

    public abstract int size();

    public abstract float getValue(int index);

    public abstract void setValue(int index, float value);

    /**
     * The row's class; DataModel sets it to the region index of a parallel-coordinates line.
     */
    public float getKlass() {
        return _klass;
    }

    public void setKlass(float klass) {
        _klass = klass;
    }
}
