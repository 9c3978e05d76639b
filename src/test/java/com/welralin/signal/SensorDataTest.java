/*
 * Tests SensorData statistics. They are first set after 41 five-sample batches and replaced only
 * after enough further batches whose variance ratio is accepted; rejected data is discarded.
 */
package com.welralin.signal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SensorDataTest {

	/**
	 * Two samples sit at mean−spread, two at mean+spread and one at the mean. The mean is
	 * therefore exact, with four squared deviations of spread² per batch.
	 */
	private static void feed(SensorData sd, int batches, int mean, int spread) {
		for (int i = 0; i < batches; i++)
			sd.readData(new int[] {mean - spread, mean + spread, mean - spread, mean + spread, mean});
	}

	@Test
	public void statisticsOfTheFirst41Batches() {
		SensorData sd = new SensorData();
		feed(sd, 41, 500, 100);
		assertEquals(400.0, sd.getMin(), 0);
		assertEquals(600.0, sd.getMax(), 0);
		assertEquals(500.0, sd.getMean(), 1e-9);
		// The sum of squares is 41 × 4 × 100² = 41·40000, divided by 205 − 1 = 204 samples.
		assertEquals(41 * 40000 / 204.0, sd.getVariance(), 1e-9);
	}

	@Test
	public void updateTimesAndVarianceRatio() {
		SensorData sd = new SensorData();
		feed(sd, 40, 500, 100);
		assertEquals("no statistics before 41 batches", 0.0, sd.getMean(), 0);
		feed(sd, 1, 500, 100);
		// 200 more batches leave the statistics unchanged, and the 201st replaces them.
		feed(sd, 200, 550, 100);
		assertEquals("later ones only above RECAP_COUNT", 500.0, sd.getMean(), 1e-9);
		feed(sd, 1, 550, 100);
		assertEquals(550.0, sd.getMean(), 1e-9);
		// A spread of 0 makes the ratio 0. A spread of 150 makes it 150²/100² = 2.25.
		feed(sd, 201, 700, 0);
		assertEquals("a variance ratio of 0 is rejected", 550.0, sd.getMean(), 1e-9);
		feed(sd, 201, 700, 150);
		assertEquals("a variance ratio above 2 is rejected", 550.0, sd.getMean(), 1e-9);
		feed(sd, 201, 600, 100);
		assertEquals("the rejected samples were cleared", 600.0, sd.getMean(), 1e-9);

		SensorData flat = new SensorData();
		feed(flat, 41, 0, 0);
		feed(flat, 201, 500, 100);
		assertEquals("a first variance of 0 does not freeze the statistics", 500.0, flat.getMean(), 1e-9);
	}
}
