package com.welralin.signal;

/**
 * Dense matrix stored as an array of row arrays. Rows are separate arrays, so the decomposition
 * can swap whole rows by reference.
 */
public class SMatrix {
    public double[][] myMatrix;
    private int rowLength;
    private int colLength;
    private int toggle;

    public SMatrix() {this(0, 0);}
    public SMatrix(int rows, int cols) {
        this.myMatrix = MatrixCreate(rows, cols);
        this.rowLength = rows;
        this.colLength = cols;
    }
    public int getRowLength() { return rowLength; }
    public int getColLength() { return colLength; }
    private double[][] MatrixCreate(int rows, int cols) {
        // allocates/creates a matrix initialized to all 0.0.
        double[][] result = new double[rows][];
        for (int i = 0; i < rows; ++i)
        {
            result[i] = new double[cols];
        }
        return result;
    }

    /**
     * Returns a new matrix with the scalar added to every element. This matrix is left unchanged.
     */
    public SMatrix Add(double num){
        SMatrix result = new SMatrix(rowLength, colLength);
        for (int i=0; i<rowLength; i++)
            for (int j = 0; j < colLength; j++)
                result.myMatrix[i][j] = num + myMatrix[i][j];
        return result;
    }
    public SMatrix Add(SMatrix other) {
        return AddOrMinus(other, true);
    }

    public SMatrix Minus(SMatrix other) {
        return AddOrMinus(other, false);
    }

    /**
     * Shapes must match exactly or IllegalArgumentException is thrown. Subtraction reuses the same
     * loop with a coefficient of -1, so a - b is computed as a + (-1) * b.
     */
    private SMatrix AddOrMinus(SMatrix other, Boolean add){
        if (other.rowLength == this.rowLength && other.colLength == this.colLength){
            SMatrix result = new SMatrix(this.rowLength, this.colLength);
            double coef = 1.0;
            if (!add)
                coef = -1.0;

            for (int i = 0; i < this.rowLength; i++)
                for (int j = 0; j < this.colLength; j++)
                    result.myMatrix[i][j] = this.myMatrix[i][j] + coef * other.myMatrix[i][j];
            return result;
        }
        else
            throw new IllegalArgumentException();
    }

    public SMatrix MatrixIdentity(int n)
    {
        // return an n x n Identity matrix
        SMatrix result = new SMatrix(n, n);
        for (int i = 0; i < n; ++i)
            result.myMatrix[i][i] = 1.0;

        return result;
    }
    /**
     * Two matrices count as equal when every element pair differs by at most epsilon, so an
     * epsilon of 0 requires an exact match. Different shapes throw instead of returning false.
     */
    public boolean MatrixAreEqual(SMatrix matrixA, SMatrix matrixB, double epsilon)
    {
        // are two matrices equal?
        int aRows = matrixA.rowLength;
        int aCols = matrixA.colLength;
        int bRows = matrixB.rowLength;
        int bCols = matrixB.colLength;
        if ( aRows != bRows || aCols != bCols )
            throw new IllegalArgumentException("Non-conformable matrices in MatrixAreEqual");
        for (int i = 0; i < aRows; ++i) // each row of A and B
            for (int j = 0; j < aCols; ++j) // each col of A and B
                if (Math.abs(matrixA.myMatrix[i][j] - matrixB.myMatrix[i][j]) > epsilon)
                    return false;
        return true;
    }

    /**
     * An r x c matrix times a c x m matrix gives r x m, for example 2x3 times 3x4 gives 2x4. The
     * result starts at 0.0, so the += accumulation needs no reset.
     */
    public SMatrix Multiply(SMatrix matrixB)
    {
        int aRows = this.rowLength;
        int aCols = this.colLength;
        int bRows = matrixB.rowLength;
        int bCols = matrixB.colLength;
        if ( aCols != bRows )
            throw new IllegalStateException("Non-conformable matrices in MatrixProduct");
        SMatrix result = new SMatrix(aRows, bCols);
        for ( int i = 0; i < aRows; ++i ) // each row of A
            for ( int j = 0; j < bCols; ++j ) // each col of B
                for ( int k = 0; k < aCols; ++k ) // could use k less-than bRows
                    result.myMatrix[i][j] += this.myMatrix[i][k] * matrixB.myMatrix[k][j];
        return result;
    }

    public SMatrix Multiply(double a){
        SMatrix res = this.MatrixDuplicate();
        for (int i = 0; i < this.rowLength; i++)
            for (int j = 0; j < this.colLength; j++)
                res.myMatrix[i][j] *= a;
        return res;
    }

    /**
     * LU decomposition with partial pivoting, done on a copy. Multipliers are stored below the
     * diagonal (unit diagonal implied) and U on and above it, all packed into one matrix. perm[i]
     * holds the source row now at row i. Returns null when a pivot magnitude is below 1e-20.
     */
    public SMatrix MatrixDecompose(int[] perm, int toggle){
        // matrix decomposition
        int rows = rowLength;
        int cols = colLength;
        if(rows != cols)
            throw new IllegalStateException("Attempt to MatrixDecompose a non-square mattrix");

        int n = rows; // convenience
        SMatrix result = this.MatrixDuplicate();

        // A perm array of the right length is filled in place, so the caller sees the row order.
        // Otherwise a local array is used and the caller gets no order back.
        if (perm == null || perm.length != n)
            perm = new int[n]; // set up row permutation result
        for (int i = 0; i < n; ++i)
            perm[i] = i;

        toggle = 1; // toggle tracks row swaps. +1 -> even, -1 -> odd. used by MatrixDeterminant

        // The last column has no rows below it to eliminate, but its pivot is still checked.
        for (int j = 0; j < n; ++j) // each column
        {
            // Picks the largest-magnitude entry in the column as pivot, which limits the growth of
            // rounding error.
            double colMax = Math.abs(result.myMatrix[j][j]); // find largest value in col j
            int pRow = j;
            for (int i = j + 1; i < n; ++i)
            {
                if (Math.abs(result.myMatrix[i][j]) > colMax)
                {
                    colMax = Math.abs(result.myMatrix[i][j]);
                    pRow = i;
                }
            }

            // Swapping row references costs O(1) because the rows are independent arrays.
            if (pRow != j) // if largest value not on pivot, swap rows
            {
                double[] rowPtr = result.myMatrix[pRow];
                result.myMatrix[pRow] = result.myMatrix[j];
                result.myMatrix[j] = rowPtr;

                int tmp = perm[pRow]; // and swap perm info
                perm[pRow] = perm[j];
                perm[j] = tmp;

                toggle = -toggle; // adjust the row-swap toggle
            }



            // This runs after the swap, so it only fails when every remaining entry in the column
            // is near zero.
            if (Math.abs(result.myMatrix[j][j]) < 1.0E-20) // if there is a 0 on the diagonal (bad)
                    return null;

            for (int i = j + 1; i < n; ++i) {
                // The multiplier overwrites the entry it eliminates and becomes the L value at
                // that position.
                result.myMatrix[i][j] /= result.myMatrix[j][j];
                for (int k = j + 1; k < n; ++k)
                    result.myMatrix[i][k] -= result.myMatrix[i][j] * result.myMatrix[j][k];
            }

        } // main j column loop

        // The swap sign is stored only on success. A null return leaves the previous value in
        // place.
        this.toggle = toggle;
        return result;
    }

    /**
     * Builds the inverse column by column: column i solves LU x = (permuted unit vector i). Throws
     * IllegalStateException when the decomposition returns null.
     */
    public SMatrix MatrixInverse()
    {
        // assumes determinant is not 0
        // that is, the matrix has an inverse
        int n = rowLength;
        SMatrix result = this.MatrixDuplicate();
        int[] perm = new int[n];
        SMatrix lum = this.MatrixDecompose(perm, this.toggle);

        if (lum == null)
            throw new IllegalStateException("Unable to compute inverse");

        double[] b = new double[n];
        for (int i = 0; i < n; ++i) {
            for (int j = 0; j < n; ++j)
            {
                // Places the 1.0 where perm[j] == i, so b follows the row order of lum.
                if (i == perm[j])
                    b[j] = 1.0;
                else
                    b[j] = 0.0;
            }

            double[] x = HelperSolve(lum, b);

            for (int j = 0; j < n; ++j)
                result.myMatrix[j][i] = x[j];

        }
        return result;
    }

    /**
     * The determinant of the given matrix is the product of the U diagonal times the swap sign. For
     * example, [[0,1],[1,0]] needs one swap, so the sign is -1, the diagonal is 1 and 1, and the
     * result is -1. A failed decomposition means a zero pivot, so the result is 0.
     */
    public double MatrixDeterminant(SMatrix matrix)
    {
        int[] perm = new int[matrix.rowLength];
        SMatrix lum = matrix.MatrixDecompose(perm, matrix.toggle);
        if (lum == null)
            return 0.0;
        // This is read after MatrixDecompose, so it holds the sign from this call.
        double result = matrix.toggle;
        for (int i = 0; i < lum.rowLength; ++i)
            result *= lum.myMatrix[i][i];
        return result;
    }

    /**
     * Solves with the packed LU matrix by forward, then backward substitution. b itself is not
     * written. A null b acts as all zeros, a shorter b is padded with zeros and a longer b is
     * truncated.
     */
    static double[] HelperSolve(SMatrix luMatrix, double[] b)
    {
        // assumes that luMatrix is square and not 0
        int n = luMatrix.rowLength;
        double[] x = new double[n];
        if (b != null)
            System.arraycopy(b, 0, x, 0, Math.min(n, b.length));
        // L has an implied unit diagonal, so no division is needed and x[0] already equals b[0].
        for (int i = 1; i < n; ++i)
        {
            double sum = x[i];
            for (int j = 0; j < i; ++j)
                sum -= luMatrix.myMatrix[i][j] * x[j];
            x[i] = sum;
        }

        // Back substitution runs from the last row upward, because each x[i] needs every x[j] with
        // j > i.
        x[n - 1] /= luMatrix.myMatrix[n - 1][n - 1];
        for (int i = n - 2; i >= 0; --i)
        {
            double sum = x[i];
            for (int j = i + 1; j < n; ++j)
                sum -= luMatrix.myMatrix[i][j] * x[j];
            x[i] = sum / luMatrix.myMatrix[i][i];
        }

        return x;
    }

    public SMatrix MatrixDuplicate()
    {
        // allocates/creates a duplicate of a matrix.
        SMatrix result = new SMatrix(this.rowLength, this.colLength);
        for (int i = 0; i < rowLength; ++i) // copy the values
            for (int j = 0; j < colLength; ++j)
                result.myMatrix[i][j] = this.myMatrix[i][j];
        return result;
    }

    /**
     * Expects packed output from MatrixDecompose. The diagonal is forced to 1.0 because the stored
     * diagonal belongs to U.
     */
    public SMatrix ExtractLower(SMatrix matrix)
    {
        // lower part of a Doolittle decomposition (1.0s on diagonal, 0.0s above)
        int rows = matrix.rowLength; int cols = matrix.colLength;
        SMatrix result = new SMatrix(rows, cols);
        for (int i = 0; i < rows; ++i)
        {
            for (int j = 0; j < cols; ++j)
            {
                if (i == j)
                    result.myMatrix[i][j] = 1.0;
                else if (i > j)
                    result.myMatrix[i][j] = matrix.myMatrix[i][j];
            }
        }
        return result;
    }

    public SMatrix ExtractUpper(SMatrix matrix)
    {
        // upper part of a Doolittle decomposition (0.0s below diagonal)
        int rows = matrix.rowLength; int cols = matrix.colLength;
        SMatrix result = new SMatrix(rows, cols);
        for (int i = 0; i < rows; ++i)
            for (int j = 0; j < cols; ++j)
                if (i <= j)
                    result.myMatrix[i][j] = matrix.myMatrix[i][j];
        return result;
    }

    /**
     * Row i gets a 1.0 in column perm[i]. For example, perm {1,0} gives the matrix that swaps two
     * rows.
     */
    public SMatrix PermArrayToMatrix(int[] perm)
    {
        // convert an array-based permutation to a Matrix-based permutation
        int n = perm.length;
        SMatrix result = new SMatrix(n, n);
        for (int i = 0; i < n; ++i)
            result.myMatrix[i][perm[i]] = 1.0;
        return result;
    }

    public SMatrix UnPermute(SMatrix luProduct, int[] perm)
    {
        // unpermute a product LU to get a product equal to the source matrix A
        SMatrix result = luProduct.MatrixDuplicate();
        int[] unperm = new int[perm.length];

        // Inverts the permutation: perm {2,0,1} gives unperm {1,2,0}.
        for (int i = 0; i < perm.length; ++i)
            unperm[perm[i]] = i;

        // Result rows share references with luProduct rather than copies, so a write through
        // either one shows in both.
        for (int r = 0; r < luProduct.rowLength; ++r)
            result.myMatrix[r] = luProduct.myMatrix[unperm[r]];

        return result;
    }



    /**
     * Swaps the dimensions, so an r x c matrix becomes c x r.
     */
    public SMatrix MatrixTranspose(){
        SMatrix res = new SMatrix(this.colLength, this.rowLength);
        for (int row = 0; row < this.rowLength; row++)
            for (int col = 0; col < this.colLength; col++)
                res.myMatrix[col][row] = this.myMatrix[row][col];
        return res;
    }
}
