package com.welralin.signal;

import javax.vecmath.Vector3d;

/**
 * Class to process the raw sensor data for the COB algorithm
 * 
 */
public class COBSignalProcess2 {

	private double[] ReferenceMeanL = new double[SharedObject.NUM_SENSORS];
	private double[] ReferenceMeanR = new double[SharedObject.NUM_SENSORS];
	private double[] ProcessedSensorDataL = new double[SharedObject.NUM_SENSORS];
	private double[] ProcessedSensorDataR = new double[SharedObject.NUM_SENSORS];

	private int MeanCounterLeft = 0;
	private int MeanCounterRight = 0;
	private Boolean MeanRight = true;
	private Boolean MeanLeft = true;

	private Vector3d ReferenceNormal = new Vector3d(0, 1, 0);

	private int NumberOfSamples = 45;

	private COBDirection currentDirection = COBDirection.UNDETERMINED;
	private Vector3d COBCoordinates = new Vector3d(0, 0, 0);
	private Vector3d RotationAxis = new Vector3d(0, 0, 0);
	private double RotationAngle = 0;

	public Vector3d getRotationAxis() {
		// This returns the field itself. processData replaces the field rather than changing it,
		// so a held reference keeps the older axis.
		return RotationAxis;
	}

	public double getRotationAngle() {
		return RotationAngle;
	}

	/**
	 * Processes the raw data
	 * 
	 * @param sensors
	 *            is the data from the sensors
	 */
	public void processData(Integer[] sensors) {

		// One block per foot; each foot's 3-element array repeats one sensor value.

		// Get left foot data
		Integer[] leftRawData = new Integer[SharedObject.NUM_SENSORS];
		// sensors needs at least three elements. sensors[2] feeds both feet.
		leftRawData[0] = sensors[1];
		leftRawData[1] = sensors[1];
		leftRawData[2] = sensors[2];

		// Get right foot data
		Integer[] rightRawData = new Integer[SharedObject.NUM_SENSORS];
		rightRawData[0] = sensors[0];
		rightRawData[1] = sensors[0];
		rightRawData[2] = sensors[2];

		// Samples with a count up to NumberOfSamples are summed into the reference; at the count
		// itself the sums become means. Both counters advance together, so COB output starts at
		// sample 46.
		MeanCounterLeft++;
		if (MeanCounterLeft <= NumberOfSamples)
			for(int sensorIndex=0 ; sensorIndex<SharedObject.NUM_SENSORS ; sensorIndex++)
				ReferenceMeanL[sensorIndex] += leftRawData[sensorIndex];
				
		
		// Updates mean values after NumberofSamples
		if (MeanCounterLeft == NumberOfSamples && MeanLeft == true) {
			MeanLeft = false;
			for(int sensorIndex=0 ; sensorIndex<SharedObject.NUM_SENSORS ; sensorIndex++)
				ReferenceMeanL[sensorIndex] = ReferenceMeanL[sensorIndex] / NumberOfSamples;
				
		}

		// Running average of the data sent to the COB algorithm
		if (MeanCounterLeft > NumberOfSamples) {
			// Each new sample gets half the weight and the older value is halved. The average
			// starts from 0, so samples of 100 give 50, then 75.
			for(int sensorIndex=0 ; sensorIndex<SharedObject.NUM_SENSORS ; sensorIndex++) {
				ProcessedSensorDataL[sensorIndex] += leftRawData[sensorIndex];
				ProcessedSensorDataL[sensorIndex] /= 2;
			}
		}

		MeanCounterRight++;
		if (MeanCounterRight <= NumberOfSamples)
			for(int sensorIndex=0 ; sensorIndex<SharedObject.NUM_SENSORS ; sensorIndex++)
				ReferenceMeanR[sensorIndex] += rightRawData[sensorIndex];
				
		
		// Updates mean values after NumberofSamples
		if (MeanCounterRight == NumberOfSamples
				&& MeanRight == true) {
			MeanRight = false;
			for(int sensorIndex=0 ; sensorIndex<SharedObject.NUM_SENSORS ; sensorIndex++)
				ReferenceMeanR[sensorIndex] = ReferenceMeanR[sensorIndex] / NumberOfSamples;

		}

		// Running average of the data sent to the COB algorithm
		if (MeanCounterRight > NumberOfSamples) {
			for(int sensorIndex=0 ; sensorIndex<SharedObject.NUM_SENSORS ; sensorIndex++) {
				ProcessedSensorDataR[sensorIndex] += rightRawData[sensorIndex];
				ProcessedSensorDataR[sensorIndex] /= 2;
			}
		}

		// Start the COB algorithm once the reference means are established.
		if (MeanCounterLeft > NumberOfSamples) {

			// Send the data to the COB algorithm.
			Vector3d COBvector = COB(ProcessedSensorDataL, ReferenceMeanL,
										ProcessedSensorDataR, ReferenceMeanR);
			
			// Calculate the rotation axis. It has been normalized and is in cartesian coordinates.
			Vector3d computedRotationAxis = GetRotationAxis(COBvector, ReferenceNormal);

			// Calculates the rotation angle in radians.
			double computedRotationAngle = GetRotationAngle(COBvector, ReferenceNormal);

			RotationAxis = computedRotationAxis;
			RotationAngle = computedRotationAngle;
			COBCoordinates = COBvector;

		}
	}

	/**
	 * The vecmath angle is in radians, within 0 to pi.
	 */
	double GetRotationAngle(Vector3d V1, Vector3d V2) {
		return V1.angle(V2);
	}

	Vector3d GetRotationAxis(Vector3d V1, Vector3d V2) {
		Vector3d crossProduct = new Vector3d();
		crossProduct.cross(V1, V2);
		// When V1 is parallel to V2 the cross product is zero and has no direction, so it is
		// returned as the zero axis.
		if (crossProduct.lengthSquared() > 0)
			crossProduct.normalize();
		return crossProduct;
	}

	Vector3d COB(double[] SensorDataL, double[] SensorMeanL,
			double[] SensorDataR, double[] SensorMeanR) {

		// Each force is a ratio to its reference mean, so a zero reference mean gives an infinite
		// or NaN result.
		double F1 = SensorDataL[2] / SensorMeanL[2];
		double F2 = SensorDataL[0] / SensorMeanL[0];
		double F3 = SensorDataR[0] / SensorMeanR[0];
		double F4 = SensorDataR[2] / SensorMeanR[2];

		// With non-negative ratios, CMx and CMz stay within -1 to 1.
		double PercentScaling = 1 / (F1 + F2 + F3 + F4);

		double CMx = (F2 + F1 - (F3 + F4)) * PercentScaling;
		// CMy fixed at 1 keeps Magnitude at 1 or more, so the division never hits zero. Equal
		// ratios give (0,1,0). F1=F2=2 and F3=F4=1 give CMx=1/3 and CMz=0.
		double CMy = 1;
		double CMz = (F2 + F3 - (F1 + F4)) * PercentScaling;

		double Magnitude = Math.sqrt(CMx * CMx + CMy * CMy + CMz * CMz);

		return new Vector3d(CMx / Magnitude, CMy / Magnitude, CMz / Magnitude);
	}
}
