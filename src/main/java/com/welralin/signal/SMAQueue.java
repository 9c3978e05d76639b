package com.welralin.signal;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Class for fetching the sensor data and calculating the step frequency
 */
public class SMAQueue extends LinkedList<Double> {

	private static final long serialVersionUID = 1L;

	
	private double STD_Threshold = 0.01;
	
	private int[] LogicalRegister = new int[2]; //[0] previous, [1] current
	private int[] StepRegister = new int[2]; //[0] previous, [1] current
	private long[] TimeRegister = new long[2];//sample index at which a step occurred
	private double[] TimeStep = { 0.0, 0.0 };
	private double StepFrequency = 0;
	private int[] CrossMeanRegister = new int[2];//cross mean register...to make sure two steps were on different sides of the mean
	
	
	private int fs;//Sampling Freq
	private double dt; // Sampling Period
	private long localCount = 0;
	// Temporary buffer for storing the last 5 samples
	private int fivePtSum = 0;
	private Queue<Integer> buffer = new LinkedList<Integer>();
	private double SAVE;// Sampling Average
	private double SSTD;// Sampling STD

	private double SMACurr;
	private double SMAPrev;

	private int WINDOW;
	
	
	private String myActivity = null;
	
	private long calibrationCount = 0; // counter for the initial 5 samples
										// used to fill the buffer and to set
										// the initial SMAPrev and SMACurr

	public SMAQueue() {
		this.fs = SharedObject.SAMPLING_RATE;
		this.WINDOW = SharedObject.SAMPLING_RATE;
		this.SMAPrev = 0;
		this.SMACurr = 0;
		this.dt = 1.0/this.fs;
	
	}

	/**
	 * Adds the 5-point moving average of the sensor data to the queue and,
	 * once the initial 5 samples have been collected, detects steps.
	 * 
	 * @param sensors
	 * @param index
	 * @return no. of steps detected
	 */
	public int processData(Integer[] sensors, int index) {
		int data;
		int cntSteps = 0;
		// The first five calls only fill the buffer and report no steps. The average is over the
		// samples seen so far, so 10 then 20 give 10 and 15.
		if (calibrationCount >= 5) {

		data = sensors[index];
			fivePtSum += data;
			// Adding one sample and removing one keeps exactly five in the buffer, so fivePtSum is
			// always the sum of the last five.
			buffer.add(data);

			// Evict the old and update the sum
				fivePtSum -= buffer.remove();


			// Compute the SMAverage considering buffer 5 of data
			double Average = fivePtSum / (double) 5;
			add(Average);//populates it inside the queue

			this.SMAPrev = this.SMACurr;
			this.SMACurr = Average;

			// Only WINDOW averages are kept, 25 samples or one second at 25 Hz. Adding directly to
			// this list would change the statistics.
			while (this.size() > WINDOW) {
				this.remove();
			}
			
			GetStats();//Calculates the mid-range and STD of the SMA over the window
			cntSteps += ProcessData();//Processes the data
		} else {
			data = sensors[index];

			fivePtSum += data;
			buffer.add(data);

			double Average = fivePtSum / (double) (calibrationCount + 1);
			add(Average);

			this.SMAPrev = this.SMACurr;
			this.SMACurr = Average;

			calibrationCount++;//increment the calibrationCount to make sure 5 samples are getting processed properly.
		}
		return cntSteps;
	}

	private void GetStats() {
		// After calibration the list holds at least six values, so this never throws from
		// processData.
		if (size() <= 1) {
			throw new IllegalArgumentException(
					"list should contain more than 1 elements && readData before popStats");
		}
		double[] result = { -1, 1023, 0 }; // max, min, mean

		double sum = 0;
		Iterator<Double> mqEnumerator = iterator();
		while (mqEnumerator.hasNext()) {
			double data = mqEnumerator.next();
			if (result[0] < data)
				result[0] = data;
			if (result[1] > data)
				result[1] = data;
			sum += data;
		}

		double mean = sum / size();
		result[2] = mean;

		sum = 0;
		double var;
		mqEnumerator = iterator();
		while (mqEnumerator.hasNext()) {
			double data = mqEnumerator.next();
			sum += (data - mean) * (data - mean);
		}

		var = sum / (size() - 1); // variance
		// SAVE is the mid-range of max and min, not the mean. SSTD uses the n-1 sample variance.
		this.SAVE = (result[0] + result[1])/2;
		this.SSTD = Math.sqrt(var);
	}
	
	
	/**
	 * 
	 * @return no. of steps detected
	 */
	private int ProcessData() {
		int result = 0;

		LogicalRegister[0] = LogicalRegister[1];
		CrossMeanRegister[0] = CrossMeanRegister[1];
		// A sample that is below the mid-range but not falling keeps the previous LogicalRegister
		// value.
		if(this.SMACurr<this.SAVE) {
			CrossMeanRegister[1] = -1;
			if (this.SMACurr<this.SMAPrev) {
				LogicalRegister[1] = -1;
				}
		} else {
			CrossMeanRegister[1] = 1;
			LogicalRegister[1] = 0;
		}
		
		
		// A step candidate is a change from 0 to -1, meaning the average has begun falling below
		// the mid-range.
		if(LogicalRegister[1]<LogicalRegister[0]) {
			StepRegister[1] = 1;			
			TimeRegister[1]=localCount;//TimeMeasured
			
			// StepRegister[0] stays 1 after the first candidate. A step needs a gap of 6 to 49
			// samples (0.24 s to 1.96 s), enough spread, and a crossing of the mid-range on this
			// very sample.
			if(StepRegister[0]==StepRegister[1]//TWO STEPS
				   && TimeRegister[1]-TimeRegister[0]>5 
				   && TimeRegister[1]-TimeRegister[0]<50
				   && this.SSTD>(this.STD_Threshold*this.SAVE)
				   && CrossMeanRegister[1]!=CrossMeanRegister[0])
				
				{
				result++;
				// A gap of 20 samples gives 1.25 Hz; a gap of 40 gives 0.625 Hz.
				StepFrequency=1.0/(dt*(TimeRegister[1]-TimeRegister[0]));
				TimeStep[0]=dt*TimeRegister[0];
				TimeStep[1]=dt*TimeRegister[1];
			}
			else {
				StepFrequency=0.0;
				TimeStep = new double[2];
			}
			StepRegister[0] = StepRegister[1];
			TimeRegister[0] = TimeRegister[1];
										
		} else {
			StepRegister[1] = 0;
			TimeRegister[1] = TimeRegister[0];
			TimeStep = new double[2]; 
		}
		
		// A counted step gives at least 1/(0.04*49), about 0.51 Hz, so the activity is STANDING
		// only when StepFrequency is 0.
		if(StepFrequency <0.5) {
			myActivity = "STANDING";
		} else if (StepFrequency < 1.2){
			myActivity = "WALKING";
		} else {
			myActivity = "RUNNING";
		}
		// Step times are counted in samples processed after calibration.
		localCount++;
		return result;
	}

	public double getStepFrequency() {
		return this.StepFrequency;
	}
	
	public double[] getTimeStep() {
		return this.TimeStep;
	}
	
	/**
	 * This returns null until the first sample after calibration.
	 */
	public String getActivity() {
		return this.myActivity;
	}
}
