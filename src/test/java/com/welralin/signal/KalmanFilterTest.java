/*
 * Tests KalmanFilter, which turns a batch of int samples into filtered doubles and keeps its state
 * between calls. The process variance comes from SharedObject and is read when a filter is built,
 * so filters made later pick up a change.
 */
package com.welralin.signal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class KalmanFilterTest {

	@Test
	public void settlesAtTheLevelItIsGiven() {
		KalmanFilter kf = new KalmanFilter();
		kf.process(new int[] {100, 100, 100, 100, 100});
		double[] out = null;
		for (int i = 0; i < 40; i++)
			out = kf.process(new int[] {200, 200, 200, 200, 200});
		// After 40 batches of 200, the last output lies within 0.5 of 200.
		assertEquals(200.0, out[4], 0.5);
	}

	@Test
	public void processNoiseTunesFiltersMadeAfterIt() {
		int[] ramp = {100, 140, 180, 220, 260};
		KalmanFilter before = new KalmanFilter();
		// A variance set through a fresh SharedObject reaches filters built afterwards. The
		// finally block puts back 5.0 so later tests see that value.
		new SharedObject().setKalmanVariance(50);
		try {
			assertNotEquals(new KalmanFilter().process(ramp)[4], before.process(ramp)[4], 1e-6);
		} finally {
			new SharedObject().setKalmanVariance(5.0);
		}
	}

	@Test
	public void seedsFromTheFirstSampleAndCarriesItsStateOn() {
		// The first output equals the first sample.
		assertArrayEquals(new double[] {300}, new KalmanFilter().process(new int[] {300}), 0);

		KalmanFilter whole = new KalmanFilter();
		KalmanFilter split = new KalmanFilter();
		double[] all = whole.process(new int[] {100, 300, 200, 400, 250, 150});
		double[] first = split.process(new int[] {100, 300, 200});
		double[] second = split.process(new int[] {400, 250, 150});
		// One batch of six and two batches of three give identical outputs, so nothing resets
		// between calls.
		assertArrayEquals(all, new double[] {first[0], first[1], first[2], second[0], second[1], second[2]}, 0);

		// An empty batch throws on both a fresh filter and a used one.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> new KalmanFilter().process(new int[0]));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> split.process(new int[0]));
	}
}
