// Stand-in for the matrix library's matrix type, which no registry serves: only the members
// this project calls, written from its callers.
package matrix;

import java.util.ArrayList;

/**
 * Labelled rows of equal size, with one attribute name per column.
 */
public abstract class AbstractMatrix {

    protected ArrayList<AbstractVector> _rows = new ArrayList<AbstractVector>();
    protected ArrayList<String> _labels = new ArrayList<String>();
    protected ArrayList<String> _attributes = new ArrayList<String>();

    /**
     * The number of columns.
     */
    public int getDimensions() {
        return _rows.isEmpty() ? _attributes.size() : _rows.get(0).size();
    }

    public int getRowCount() {
        return _rows.size();
    }

    public AbstractVector getRow(int row) {
        return _rows.get(row);
    }

    public String getLabel(int row) {
        return _labels.get(row);
    }

    public ArrayList<String> getAttributes() {
        return _attributes;
    }
}
