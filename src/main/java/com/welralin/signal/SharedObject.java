/*
 * Holds shared tuning constants for sample batching, windows, motion and filtering, plus enums for
 * direction and a signed three-way state.
 */
package com.welralin.signal;

public class SharedObject {
    /**
     * Not final, so setKalmanVariance below changes this one static value for every user.
     */
    public static double KF_PROCESS_VAR = 5.0;
    public static final int START_PROCESS_COUNT = 2;
    public static final int START_FILTER_PROCESS_COUNT = 40;
    public static final int RECAP_COUNT = 200; // batches collected before the sensor statistics are recomputed
    public static final double EPS = 1.0;

    public static final int NUM_SENSORS = 3;
    public static final int SAMPLING_RATE = 25;
    public static final int WINDOW_SIZE_COUNT = 2;
    /**
     * SensorData divides its stored sample count by this to count batches.
     */
    public static final int BATCH_SIZE = 5;
    /**
     * Integer math left to right: 25 / 5 = 5, times 2 gives 10.
     */
    public static final int WINDOW_SIZE = SAMPLING_RATE / BATCH_SIZE * WINDOW_SIZE_COUNT;
    public static final double INERTIA = 10.0;
    public static final double INERTIA_GAMING = 5.0;
    public static final double MAX_SPEED_GAMING = 240.0;
    public static final double FRICTION = 0.85;
    public static final double THRESHOLD = 0.2;
    public static final int stepCountWatchDog = 15;
    public static final int SPEED_COEF = 10;

    public enum Direction {NORTH, SOUTH, WEST, EAST, CENTER, FOOT_UP}
    public enum TriState {
        /**
         * getValue returns -1, 0 or 1 for sign arithmetic.
         */
        NEG(-1), ZERO(0), POS(1);

        private int value;
        private TriState(int value) {
            this.value = value;
        }
        public int getValue(){
            return this.value;
        }
    }

    public void setKalmanVariance(double var){
        KF_PROCESS_VAR = var;
    }


}
