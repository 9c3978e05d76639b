/*
 * Tests the tilt estimate of COBSignalProcess2. A helper first feeds 45 balanced samples, then the
 * tests check the rotation angle and axis after one unbalanced sample. Each test builds its own
 * instance because state carries across processData calls.
 */
package com.welralin.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.vecmath.Vector3d;

import org.junit.Test;

public class COBSignalProcess2Test {

	/**
	 * Feeds 45 equal readings of 500. The angle is still zero after them, so tilt shows only from
	 * the next sample on.
	 */
	private static COBSignalProcess2 afterReference() {
		COBSignalProcess2 cob = new COBSignalProcess2();
		for (int i = 0; i < 45; i++)
			cob.processData(new Integer[] {500, 500, 500});
		return cob;
	}

	@Test
	public void tiltAgainstTheReference() {
		COBSignalProcess2 cob = afterReference();
		cob.processData(new Integer[] {500, 900, 500});
		// Halved into the running average: 450 against 250s gives the balance (1/6, 1, 1/6).
		assertEquals(Math.atan(Math.sqrt(2) / 6), cob.getRotationAngle(), 1e-12);
		// The axis is the unit vector (-√½, 0, √½), lying in the x–z plane.
		assertEquals(-Math.sqrt(0.5), cob.getRotationAxis().x, 1e-12);
		assertEquals(Math.sqrt(0.5), cob.getRotationAxis().z, 1e-12);
	}

	@Test
	public void noTiltBeforeSample46AndSidesTiltOpposite() {
		COBSignalProcess2 cob = afterReference();
		assertEquals(0.0, cob.getRotationAngle(), 0);
		cob.processData(new Integer[] {900, 500, 500});
		assertTrue(cob.getRotationAngle() > 0.2);
		// A heavier first sensor gives a negative z, the opposite of the heavier second sensor in
		// the first test.
		assertTrue("a heavier right side tilts the axis the other way", cob.getRotationAxis().z < 0);

		COBSignalProcess2 balanced = afterReference();
		balanced.processData(new Integer[] {500, 500, 500});
		assertEquals("a balanced stance has no axis", new Vector3d(0, 0, 0), balanced.getRotationAxis());
	}
}
