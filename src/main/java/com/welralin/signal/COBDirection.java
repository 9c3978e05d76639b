package com.welralin.signal;

/**
 * Class for the direction of movement
 *
 */
public enum COBDirection {
	/**
	 * COBSignalProcess2 starts with UNDETERMINED as its current direction.
	 */
	UNDETERMINED, FORWARD, BACKWARD, LEFT, RIGHT, CENTER
}
