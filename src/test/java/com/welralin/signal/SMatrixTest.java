/*
 * Tests SMatrix arithmetic, shape checks, inverse, determinant and LU decomposition. Matrices are
 * built with of(). MatrixAreEqual, MatrixIdentity, MatrixDeterminant, UnPermute and
 * PermArrayToMatrix are called on the shared M but work on their arguments.
 */
package com.welralin.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SMatrixTest {

	private static SMatrix of(double[][] values) {
		SMatrix matrix = new SMatrix(values.length, values[0].length);
		// Puts the given array in place as myMatrix.
		matrix.myMatrix = values;
		return matrix;
	}

	/**
	 * Its determinant is 1·(1·1 − 4·0) − 2·(0·1 − 4·3) = 1 + 24 = 25.
	 */
	private static final SMatrix M = of(new double[][] {{1, 2, 0}, {0, 1, 4}, {3, 0, 1}});

	private static void assertMatrix(SMatrix expected, SMatrix actual) {
		assertTrue(M.MatrixAreEqual(expected, actual, 1e-12));
	}

	@Test
	public void arithmetic() {
		SMatrix a = of(new double[][] {{1, 2, 3}, {4, 5, 6}});
		assertMatrix(of(new double[][] {{1, 4}, {2, 5}, {3, 6}}), a.MatrixTranspose());
		// The entries are the row dot products: 1+4+9 = 14, 4+10+18 = 32 and 16+25+36 = 77.
		assertMatrix(of(new double[][] {{14, 32}, {32, 77}}), a.Multiply(a.MatrixTranspose()));
		assertMatrix(a.Multiply(2), a.Add(a));
		assertMatrix(a.Add(1).Minus(a), of(new double[][] {{1, 1, 1}, {1, 1, 1}}));
		assertMatrix(a, M.MatrixIdentity(2).Multiply(a));
		// The duplicate has its own rows, so writing to the copy leaves a unchanged.
		SMatrix copy = a.MatrixDuplicate();
		copy.myMatrix[0][0] = 1.5;
		assertEquals(1.0, a.myMatrix[0][0], 0);
		// The two differ by exactly 0.5 in one entry, so the match fails at tolerance 0.4 and
		// holds at 0.5.
		assertFalse(M.MatrixAreEqual(a, copy, 0.4));
		assertTrue(M.MatrixAreEqual(a, copy, 0.5));
	}

	@Test
	public void shapesThatDoNotFitThrow() {
		// Add and Minus reject a 2×3 and a 3×2 with IllegalArgumentException. Multiplying 2×3 by
		// 2×3 has mismatched inner sizes (3 against 2) and throws IllegalStateException.
		SMatrix a = new SMatrix(2, 3);
		SMatrix b = new SMatrix(3, 2);
		assertThrows(IllegalArgumentException.class, () -> a.Add(b));
		assertThrows(IllegalArgumentException.class, () -> a.Minus(b));
		assertThrows(IllegalStateException.class, () -> a.Multiply(a));
		assertThrows(IllegalArgumentException.class, () -> a.MatrixAreEqual(a, b, 0));
	}

	@Test
	public void inverseAndDeterminant() {
		assertMatrix(M.MatrixIdentity(3), M.MatrixInverse().Multiply(M));
		assertEquals(25.0, M.MatrixDeterminant(M), 1e-9);
	}

	@Test
	public void determinantSignAndFailedDecomposition() {
		SMatrix swap = of(new double[][] {{0, 1}, {1, 0}});
		// One row exchange turns the determinant of 1 into −1.
		assertEquals(-1.0, swap.MatrixDeterminant(swap), 0);
		assertEquals("the argument's determinant", 25.0, swap.MatrixDeterminant(M), 1e-9);
		// A zero first column leaves no pivot: the inverse throws and the determinant is 0. In
		// lastPivotZero the second pivot is 4 − 2·2 = 0, so the inverse also throws.
		SMatrix zeroColumn = of(new double[][] {{0, 1}, {0, 2}});
		assertThrows(IllegalStateException.class, zeroColumn::MatrixInverse);
		assertEquals(0.0, zeroColumn.MatrixDeterminant(zeroColumn), 0);
		SMatrix lastPivotZero = of(new double[][] {{1, 2}, {2, 4}});
		assertThrows(IllegalStateException.class, lastPivotZero::MatrixInverse);
	}

	@Test
	public void luDecompositionUnpermutesToTheMatrix() {
		int[] perm = new int[3];
		// MatrixDecompose fills perm. L·U equals M with its rows permuted, so UnPermute brings
		// back M, and the permutation matrix times M gives the same L·U.
		SMatrix lum = M.MatrixDecompose(perm, 0);
		SMatrix lu = lum.ExtractLower(lum).Multiply(lum.ExtractUpper(lum));
		assertMatrix(M, M.UnPermute(lu, perm));
		assertMatrix(lu, M.PermArrayToMatrix(perm).Multiply(M));
	}
}
