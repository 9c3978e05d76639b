/*
 * Tests COBSignalProcess, which reads three-sensor samples and reports a Direction. trained()
 * hands over a fixed pattern so that later samples are judged against the thresholds it leaves.
 * The tests cover window handling, bounds set through updateSpec, and the priority order of
 * DecisionNetwork.
 */
package com.welralin.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import com.welralin.signal.SharedObject.Direction;
import com.welralin.signal.SharedObject.TriState;

public class COBSignalProcessTest {

	private static void feed(COBSignalProcess cob, int count, int s0, int s1, int s2) {
		for (int i = 0; i < count; i++)
			cob.readData(new Integer[] {s0, s1, s2});
	}

	// 41 windows handed over, each of four 100s and one 900: through the filters the statistics
	// give thresholds near 226 and 279 (the raw samples would give 228 and 388).
	private static COBSignalProcess trained() {
		COBSignalProcess cob = new COBSignalProcess(0, 1, 2);
		// 246 calls make 41 windows of six. i % 6 == 4 puts the 900 fifth in each window, and the
		// sixth call stores nothing.
		for (int i = 0; i < 41 * 6; i++) {
			int sample = i % 6 == 4 ? 900 : 100;
			feed(cob, 1, sample, sample, sample);
		}
		return cob;
	}

	@Test
	public void movementDirectionFromFilteredStatistics() {
		COBSignalProcess cob = trained();
		feed(cob, 5, 300, 250, 250);
		assertEquals(Direction.SOUTH, cob.getMove());
	}

	@Test
	public void firmwareBoundsGoToTheirSensor() {
		// Sensors are mapped as (2, 0, 1). Equal readings of 150 give NORTH until specs 0 and 1
		// get a bound of 1000, which turns the result to SOUTH. Index 3 is beyond the three specs
		// and throws.
		COBSignalProcess cob = new COBSignalProcess(2, 0, 1);
		feed(cob, 5, 150, 150, 150);
		assertEquals(Direction.NORTH, cob.getMove());
		cob.updateSpec(0, true, 1000);
		cob.updateSpec(1, true, 1000);
		assertEquals(Direction.SOUTH, cob.getMove());
		assertThrows(IllegalStateException.class, () -> cob.updateSpec(3, false, 0));
	}

	@Test
	public void windowRules() {
		COBSignalProcess cob = trained();
		// Four 250s and a zero fill a window. The zero is left out of the minimum, so the result
		// stays CENTER.
		feed(cob, 4, 250, 250, 250);
		feed(cob, 1, 0, 0, 0);
		assertEquals("a zero sample does not lower the minimum", Direction.CENTER, cob.getMove());
		feed(cob, 1, 300, 300, 300);
		assertEquals("the sixth call stores no sample", Direction.CENTER, cob.getMove());
		feed(cob, 1, 150, 150, 150);
		feed(cob, 1, 300, 300, 300);
		assertEquals("POS wins over NEG", Direction.NORTH, cob.getMove());
	}

	@Test
	public void decisionPriority() {
		DecisionNetwork net = new DecisionNetwork();
		// With all three POS the result is NORTH. A NEG first state with a POS third gives SOUTH,
		// all NEG gives FOOT_UP, and NEG, NEG, ZERO falls through to CENTER.
		assertEquals(Direction.NORTH, net.getDirection(TriState.POS, TriState.POS, TriState.POS));
		assertEquals(Direction.WEST, net.getDirection(TriState.POS, TriState.ZERO, TriState.POS));
		assertEquals(Direction.EAST, net.getDirection(TriState.ZERO, TriState.POS, TriState.POS));
		assertEquals(Direction.SOUTH, net.getDirection(TriState.NEG, TriState.ZERO, TriState.POS));
		assertEquals(Direction.FOOT_UP, net.getDirection(TriState.NEG, TriState.NEG, TriState.NEG));
		assertEquals(Direction.CENTER, net.getDirection(TriState.NEG, TriState.NEG, TriState.ZERO));
	}
}
