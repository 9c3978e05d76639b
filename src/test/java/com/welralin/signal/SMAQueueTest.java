/*
 * Tests SMAQueue step counting on square waves sent through sensor index 1. processData returns
 * the steps found at each sample, and the queue reports step times, step frequency and an activity
 * label.
 */
package com.welralin.signal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SMAQueueTest {

	private static int feed(SMAQueue queue, int[] samples) {
		int steps = 0;
		for (int sample : samples)
			steps += queue.processData(new Integer[] {0, sample}, 1);
		return steps;
	}

	/**
	 * Each period is 800 for its first half and 200 for the rest. For example, period 20 gives ten
	 * 800s followed by ten 200s.
	 */
	private static int[] wave(int period, int length) {
		int[] samples = new int[length];
		for (int i = 0; i < length; i++)
			samples[i] = i % period < period / 2 ? 800 : 200;
		return samples;
	}

	@Test
	public void countsStepsWithTheirFrequency() {
		SMAQueue queue = new SMAQueue();
		assertEquals(2, feed(queue, wave(20, 72)));
		assertEquals(1, feed(queue, new int[] {200}));
		// The step times are 0.8 s apart, which is 20 samples at 25 Hz. That gives 1/0.8 = 1.25
		// Hz, labelled RUNNING.
		assertArrayEquals(new double[] {1.88, 2.68}, queue.getTimeStep(), 1e-9);
		assertEquals(1.25, queue.getStepFrequency(), 1e-9);
		assertEquals("RUNNING", queue.getActivity());
	}

	@Test
	public void calibrationGapsAndActivityBounds() {
		SMAQueue queue = new SMAQueue();
		feed(queue, wave(20, 5));
		assertNull("the first five samples only calibrate", queue.getActivity());

		assertEquals("candidates 5 samples apart", 0,
				feed(new SMAQueue(), new int[] {700, 100, 200, 600, 600, 600, 800, 400, 800, 0, 400, 400}));
		assertEquals(12, feed(new SMAQueue(), wave(6, 100)));
		queue = new SMAQueue();
		// Period 50 counts no step and reads STANDING. Period 49 counts 4 steps and reads WALKING.
		assertEquals(0, feed(queue, wave(50, 300)));
		assertEquals("STANDING", queue.getActivity());
		queue = new SMAQueue();
		assertEquals(4, feed(queue, wave(49, 300)));
		assertEquals("WALKING", queue.getActivity());
		queue = new SMAQueue();
		feed(queue, wave(21, 300));
		// Period 21 gives 25/21 ≈ 1.19 Hz, which is still WALKING, while 1.25 Hz was RUNNING.
		assertEquals(1.19, queue.getStepFrequency(), 0.01);
		assertEquals("WALKING", queue.getActivity());
	}
}
