// Stand-in for the matrix library's utilities, which no registry serves.
package matrix.util;

import java.util.ArrayList;

import matrix.AbstractMatrix;
import matrix.dense.DenseMatrix;
import matrix.dense.DenseVector;

public class MatrixUtils {

    /**
     * Row i of the result is column i of the input. The input's attributes become the row labels
     * and its row labels become the attributes.
     */
    public static DenseMatrix transpose(DenseMatrix matrix) {
        int numRows = matrix.getRowCount();
        DenseMatrix result = new DenseMatrix();
        for (int c = 0; c < matrix.getDimensions(); c++) {
            float[] column = new float[numRows];
            for (int r = 0; r < numRows; r++) {
                column[r] = matrix.getRow(r).getValue(c);
            }
            result.addRow(new DenseVector(column), matrix.getAttributes().get(c));
        }
        ArrayList<String> attributes = new ArrayList<String>();
        for (int r = 0; r < numRows; r++) {
            attributes.add(matrix.getLabel(r));
        }
        result.setAttributes(attributes);
        return result;
    }

    /**
     * Two lists: the minimum of each column, then the maximum of each column.
     */
    public static ArrayList<ArrayList<Float>> getMinMax(AbstractMatrix matrix) {
        ArrayList<Float> mins = new ArrayList<Float>();
        ArrayList<Float> maxs = new ArrayList<Float>();
        for (int c = 0; c < matrix.getDimensions(); c++) {
            float min = Float.POSITIVE_INFINITY;
            float max = Float.NEGATIVE_INFINITY;
            for (int r = 0; r < matrix.getRowCount(); r++) {
                min = Math.min(min, matrix.getRow(r).getValue(c));
                max = Math.max(max, matrix.getRow(r).getValue(c));
            }
            mins.add(min);
            maxs.add(max);
        }
        ArrayList<ArrayList<Float>> minMax = new ArrayList<ArrayList<Float>>();
        minMax.add(mins);
        minMax.add(maxs);
        return minMax;
    }
}
