// Stand-in for the matrix library's dense matrix, which no registry serves.
package matrix.dense;

import java.util.ArrayList;

import matrix.AbstractMatrix;
import matrix.AbstractVector;

public class DenseMatrix extends AbstractMatrix {

    public void addRow(AbstractVector row, String label) {
        _rows.add(row);
        _labels.add(label);
    }

    public void setAttributes(ArrayList<String> attributes) {
        _attributes = attributes;
    }
}
