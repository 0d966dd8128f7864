// Stand-in for the projection library's classical MDS, which no registry serves. The
// eigen-decomposition is handed to Apache commons-math3.
package projection.technique.mds;

import distance.dissimilarity.AbstractDissimilarity;

import java.io.IOException;

import matrix.AbstractMatrix;
import matrix.dense.DenseMatrix;
import matrix.dense.DenseVector;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Classical (Torgerson) MDS into two dimensions: the squared pairwise dissimilarities are
 * double-centred, and the two leading eigenvectors, scaled by the square roots of their
 * eigenvalues, give each row's x and y.
 */
public class ClassicalMDSProjection {

    public AbstractMatrix project(AbstractMatrix matrix, AbstractDissimilarity diss) throws IOException {
        int n = matrix.getRowCount();
        double[][] sq = new double[n][n];
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                double d = diss.calculate(matrix.getRow(i), matrix.getRow(j));
                sq[i][j] = sq[j][i] = d * d;
            }
        }

        double[] rowMeans = new double[n];
        double mean = 0;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                rowMeans[i] += sq[i][j] / n;
            }
            mean += rowMeans[i] / n;
        }
        RealMatrix b = new Array2DRowRealMatrix(n, n);
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                b.setEntry(i, j, -0.5 * (sq[i][j] - rowMeans[i] - rowMeans[j] + mean));
            }
        }

        EigenDecomposition eigen = new EigenDecomposition(b);
        double[] values = eigen.getRealEigenvalues();
        // The two largest eigenvalues, in descending order.
        int first = -1, second = -1;
        for (int k = 0; k < n; k++) {
            if (first < 0 || values[k] > values[first]) {
                second = first;
                first = k;
            } else if (second < 0 || values[k] > values[second]) {
                second = k;
            }
        }

        int[] axes = {first, second};
        DenseMatrix result = new DenseMatrix();
        for (int i = 0; i < n; i++) {
            float[] xy = new float[2];
            for (int a = 0; a < 2; a++) {
                if (axes[a] >= 0) {
                    xy[a] = (float) (eigen.getEigenvector(axes[a]).getEntry(i) * Math.sqrt(Math.max(0, values[axes[a]])));
                }
            }
            result.addRow(new DenseVector(xy), matrix.getLabel(i));
        }
        return result;
    }
}
