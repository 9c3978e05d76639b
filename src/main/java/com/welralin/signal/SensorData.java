package com.welralin.signal;

import java.util.LinkedList;
import java.util.List;

/**
 * Buffers raw samples and from time to time replaces the min, max, mean and variance summary.
 */
public class SensorData {

    private double overallMax;
    private double overallMin;
    private double overallMean;
    private double overallVar;

    private List<Double> storage;
    private boolean firstTime;

    public SensorData() {
        overallMax = 0.0;
        // Min and max start at opposite ends so that real samples tighten them.
        overallMin = 1023.0;
        overallMean = 0.0;
        overallVar = 1.0;
        storage = new LinkedList<>();
        firstTime = true;
    }

    public void readData(double[] list){
        // read data to the storage
        for (int i = 0; i < list.length; i++)
            storage.add(list[i]);

        // Counts whole batches. The first update happens above START_FILTER_PROCESS_COUNT batches
        // (41 * 5 = 206 samples), and later ones above RECAP_COUNT batches (201 * 5 = 1005
        // samples).
        int localCount = storage.size() / SharedObject.BATCH_SIZE;
        if (localCount > SharedObject.RECAP_COUNT ||
                localCount > SharedObject.START_FILTER_PROCESS_COUNT && firstTime)
            updateSpec();
    }

    public void readData(int[] list){
        // read data to the storage
        for (int i = 0; i < list.length; i++)
            storage.add((double)list[i]);

        int localCount = storage.size() / SharedObject.BATCH_SIZE;
        if (localCount > SharedObject.RECAP_COUNT ||
                localCount > SharedObject.START_FILTER_PROCESS_COUNT && firstTime)
            updateSpec();
    }
    private void updateSpec(){
        // update the maximum of sensor
        // update the minimum of sensor
        int size = storage.size();
        double sum = 0.0;
        double tempMin = 1023.0;
        double tempMax = 0.0;
        double tempMean = 0.0;
        double tempVariance = 0.0;
        for (double d: storage)
        {
            tempMax = Math.max(d, tempMax);
            if (tempMin != 0.0 && d < tempMin)
                tempMin = d;
            sum += d;
        }
        tempMean = sum / size;

        sum = 0.0;
        for (double d: storage)
            sum += Math.pow((d - tempMean),2);
        // Sample variance, dividing by n - 1.
        tempVariance = sum / (size - 1);

        storage.clear();
        // New statistics are accepted only when the variance ratio lies strictly between 0 and 2,
        // or on the first run, or when the stored variance is 0 and gives no ratio. The buffer is
        // cleared either way.
        if (Math.abs(tempVariance / overallVar - 1.0) < 1.0 || firstTime || overallVar == 0.0) {
            overallMin = tempMin;
            overallMax = tempMax;
            overallMean = tempMean;
            overallVar = tempVariance;
        }
        firstTime = false;
    }

    public double getMax() {
        return overallMax;
    }

    public double getMin() {
        return overallMin;
    }

    public double getMean() { return overallMean; }

    public double getVariance() { return overallVar; }

    /**
     * Overwrites one bound directly. The next accepted update replaces it.
     */
    public void updateSpec(boolean max, double value)
    {
        if (max)
            this.overallMax = value;
        else
            this.overallMin = value;
    }
}
