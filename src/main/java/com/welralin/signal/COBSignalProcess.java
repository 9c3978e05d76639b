package com.welralin.signal;

import com.welralin.signal.SharedObject.Direction;
import com.welralin.signal.SharedObject.TriState;

/**
 * Signal Processing algorithm for Centre of Balance (CoB)
 * 
 */
public class COBSignalProcess {
	private DecisionNetwork DecNet;
	private Direction lastDirection;
	private int[] mtb1RawData;
	private int[] mtb5RawData;
	private int[] heelRawData;
	private int HEEL_INDEX;
	private int MTB5_INDEX;
	private int MTB1_INDEX;
	
	private int readDataCount = 0;
	
	private KalmanFilter KFMtb1;
	private KalmanFilter KFMtb5;
	private KalmanFilter KFHeel;
	
	private SensorData mtb1SensorData;
	private SensorData mtb5SensorData;
	private SensorData heelSensorData;

	/**
	 * Each argument is a position in the sensors array that readData reads from.
	 */
	public COBSignalProcess(int heel, int mtb1, int mtb5) {
		DecNet = new DecisionNetwork();
		lastDirection = Direction.CENTER;
		mtb1RawData = new int[SharedObject.BATCH_SIZE];
		mtb5RawData = new int[SharedObject.BATCH_SIZE];
		heelRawData = new int[SharedObject.BATCH_SIZE];
		HEEL_INDEX = heel;
		MTB5_INDEX = mtb5;
		MTB1_INDEX = mtb1;
		
		mtb1SensorData = new SensorData();
		mtb5SensorData = new SensorData();
		heelSensorData = new SensorData();
		
		KFMtb1 = new KalmanFilter();
		KFMtb5 = new KalmanFilter();
		KFHeel = new KalmanFilter();
	}

	// Compares the samples with thresholds at 20% of the distance from the
	// mean to the max and min and returns the TriState value:
	// POS if the largest sample is above the upper threshold,
	// NEG if the smallest non-zero sample is below the lower threshold,
	// ZERO otherwise.
	private TriState getTriState(int[] rawData, SensorData sd) {

		double localMean;
		double localMin, localMax; 
		double topHalf, botHalf;
		
		localMean = sd.getMean();
		localMin = sd.getMin();
		localMax = sd.getMax();

		topHalf = localMax - localMean;
		botHalf = localMean - localMin;

		// Zero samples never lower tempMin, so an all-zero window leaves it at 1023.
		int tempMin = 1023;
		int tempMax = 0;
		for (int i = 0; i < rawData.length; i++) {
			if(rawData[i] != 0)
				if(rawData[i] < tempMin) tempMin = rawData[i];
			tempMax = Math.max(rawData[i], tempMax);
		}
		
		// POS is tested first and wins when both thresholds are crossed. Example: mean 500, max
		// 1000, min 0 gives thresholds 600 and 400.
		if (tempMax > localMean + (SharedObject.THRESHOLD * topHalf)) {

			return TriState.POS;
		} else if (tempMin < localMean - (SharedObject.THRESHOLD * botHalf)) {
			return TriState.NEG;
		} else {
			return TriState.ZERO;
		}

	}
	/** Function generates the Triple State for the three sensors and generates
	  * the direction of movement through the Combinational Logic 
	  * @return Direction
	  * 
	 */


	public Direction getMove() { 

		// The windows are never cleared, so a window being refilled still holds samples from the
		// previous one.
		TriState MTB1 = getTriState(mtb1RawData, mtb1SensorData);
		TriState MTB5 = getTriState(mtb5RawData, mtb5SensorData);
		TriState Heel = getTriState(heelRawData, heelSensorData);

		lastDirection = DecNet.getDirection(MTB1, MTB5, Heel);
		return lastDirection;
	}
	
	/**
	 * This function is used for populating the sensor data in the array of Integer
	 * and then passing it to SensorData for Processing
	 * @param sensors
	 */
	public void readData(Integer[] sensors) {
		// Five calls fill the windows; the sixth hands them to SensorData and resets the count
		// without storing its own sample, so one sample in six is dropped.
		if(readDataCount < SharedObject.BATCH_SIZE) {
			mtb5RawData[readDataCount] = sensors[MTB5_INDEX];
			mtb1RawData[readDataCount] = sensors[MTB1_INDEX];
			heelRawData[readDataCount] = sensors[HEEL_INDEX];
			readDataCount++;
		} else {
			mtb1SensorData.readData(KFMtb1.process(mtb1RawData));
			mtb5SensorData.readData(KFMtb5.process(mtb5RawData));
			heelSensorData.readData(KFHeel.process(heelRawData));
			readDataCount = 0;
		}
	}
	
	/**
	 * This function update the min.max depending on the firmware min and max values
	 * @param index
	 * @param isMax
	 * @param newValue
	 */
	public void updateSpec (int index, boolean isMax, int newValue) {
		// Indices are matched in the order heel, MTB5, MTB1, so if two are equal the earlier one
		// wins. An index matching none of them throws.
		if(index == HEEL_INDEX) {
			heelSensorData.updateSpec(isMax, newValue);
		} else if(index == MTB5_INDEX)
		{
			mtb5SensorData.updateSpec(isMax, newValue);
		} else if(index == MTB1_INDEX) {
			mtb1SensorData.updateSpec(isMax, newValue);
		} else
			throw new IllegalStateException("Index doesn't match");
	} 

}
