/*
 * Smooths each batch of integer samples with a two-state Kalman filter (position and rate) and
 * returns the filtered position for each sample. The estimate, covariance and last sample carry
 * over between process calls, so successive batches form one continuous stream and each sensor
 * needs its own instance.
 */
package com.welralin.signal;

/** KalmanFilter class is used for polynomial prediction of the data,
    in this approach we have only used 1st order polynomial
    
 */
public class KalmanFilter {
	
	private static final int SAMPLING_FREQ = SharedObject.SAMPLING_RATE;
	private static final double DELTA_T = (1.0 / SAMPLING_FREQ);// Delta T
	private SMatrix A; // initial parameters
	private SMatrix B;
	private SMatrix C;
	// VERY IMPORTANT - TUNE THIS PARAMETER
	private double PROCESS_NOISE = SharedObject.KF_PROCESS_VAR;
	private static final double MEASURE_NOISE = 0.5;

	private SMatrix Q_init;

	private double Ez;
	private SMatrix Ex;
	private SMatrix P;

	private SMatrix Q_est;
	private double last; // last predicted data

	public KalmanFilter() {

		// A advances position by rate times DELTA_T and keeps the rate unchanged; C reads only the
		// position.
		A = new SMatrix(2, 2);
		A.myMatrix[0][0] = 1;
		A.myMatrix[0][1] = DELTA_T;
		A.myMatrix[1][0] = 0;
		A.myMatrix[1][1] = 1;

		B = new SMatrix(2, 1);
		B.myMatrix[0][0] = 0.0008;
		B.myMatrix[1][0] = DELTA_T;

		C = new SMatrix(1, 2);
		C.myMatrix[0][0] = 1;
		C.myMatrix[0][1] = 0;

		Q_init = new SMatrix(2, 1);
		Q_init.myMatrix[0][0] = 0;
		Q_init.myMatrix[1][0] = 0;

		Ez = MEASURE_NOISE * MEASURE_NOISE;
		Ex = new SMatrix(2, 2);
		double coef = PROCESS_NOISE * PROCESS_NOISE;

		Ex.myMatrix[0][0] = coef * Math.pow(DELTA_T, 4) / 4;
		Ex.myMatrix[0][1] = coef * Math.pow(DELTA_T, 3) / 2;
		Ex.myMatrix[1][0] = coef * Math.pow(DELTA_T, 3) / 2;
		Ex.myMatrix[1][1] = coef * Math.pow(DELTA_T, 2);

		P = Ex.MatrixDuplicate();

		// MAX_VALUE marks that no batch has been processed yet.
		last = Double.MAX_VALUE;
		Q_est = Q_init.MatrixDuplicate();

	}

	/**
	 * Returns the predictive data after Processing the raw data
	 * @param data
	 */
	public double[] process(int data[]) {

		int size = data.length;

		double[] result = new double[size];

		double prev = 0;
		if (last != Double.MAX_VALUE) {
			prev = last;
		} else {
			// The first batch seeds the previous sample and the position estimate with its first
			// value.
			prev = data[0];
			Q_est.myMatrix[0][0] = data[0];
		}

		SMatrix I2 = new SMatrix().MatrixIdentity(2);
		double curr;
		// An empty array throws ArrayIndexOutOfBoundsException.
		last = data[data.length - 1];
		for (int i = 0; i < size; i++) {
			curr = data[i];

			// The change from the previous sample, divided by DELTA_T, is the control input.
			Q_est = A.Multiply(Q_est).Add(B.Multiply((curr - prev) / DELTA_T));
			P = A.Multiply(P).Multiply(A.MatrixTranspose()).Add(Ex);
			SMatrix K = P.Multiply(C.MatrixTranspose());
			SMatrix K1 = C.Multiply(P).Multiply(C.MatrixTranspose()).Add(Ez);

			// K1 is 1x1, so its inverse is the reciprocal of the innovation variance.
			K = K.Multiply(K1.MatrixInverse());

			// The correction compares the predicted position with prev, which is reassigned only
			// afterwards.
			Q_est = Q_est.Add(K.Multiply(prev - C.Multiply(Q_est).myMatrix[0][0]));

			prev = curr;
			P = I2.Minus(K.Multiply(C)).Multiply(P);
			result[i] = Q_est.myMatrix[0][0];

		}

		last = prev;
		return result;
	}

	static double[][] MatrixCreate(int rows, int cols) {
		double[][] result = new double[rows][];
		for (int i = 0; i < rows; ++i) {
			result[i] = new double[cols];
		}
		return result;
	}
}
