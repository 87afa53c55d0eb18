/*
 * Smooths three-component samples with a moving average whose window length follows the observed
 * sample rate. Each filter call estimates the number of samples per second since the first call
 * and multiplies it by the time constant to size the window. It then appends the sample, drops the
 * oldest entries beyond that size and averages the rest.
 */
package com.dradenix.weathersence.fsensor;

import java.util.ArrayDeque;

/**
 * Mean Average Filter
 * Dynamic Window
 */
public class MeanFilter extends AveragingFilter {

    ////////////
    // Fields //
    ////////////

    private ArrayDeque<float[]> window;

    ////////////////////////
    // Constructor Method //
    ////////////////////////

    public MeanFilter() {
        this(DEFAULT_TIME_CONSTANT);
    }

    public MeanFilter(float timeConstant) {
        super(timeConstant);
        this.window = new ArrayDeque<>();
    }

    /////////////////////////
    // Public Method Group //
    /////////////////////////

    @Override
    public float[] filter(float[] newData) {
        if (this.startTime == 0) {
            this.startTime = System.nanoTime();
        }//end if
        this.timestamp = System.nanoTime();
        float time = (this.timestamp - this.startTime) / 1E09F;
        // Example: 50 samples over 1 s with a time constant of 0.5 gives a window of 25. When
        // count is zero the product is zero or not a number, and Math.max forces a window of one.
        int windowSize = Math.max(1, (int) Math.ceil(((((float)this.count) / time)) * this.timeConstant));
        this.count ++;
        this.window.addLast(newData);
        while (this.window.size() > windowSize) {
            this.window.removeFirst();
        }//end while
        return this.average(this.window);
    }

    @Override
    public void reset() {
        super.reset();
        if (this.window != null) {
            this.window.clear();
        }//end if
    }

    @Override
    public void setTimeConstant(float timeConstant) {
        // The window is only resized on the next filter call.
        this.timeConstant = timeConstant;
    }

    ////////////////////////
    // Private Method Group //
    ////////////////////////

    private float [] average(ArrayDeque<float[]> window) {
        int count = 0;

        // The output always has three components. Shorter inputs contribute zeros, and any extra
        // components are ignored.
        float ave[] = new float[3];
        for (float [] entry : window) {
            for (int i = 0; i < entry.length && i < ave.length; i ++) {
                ave[i] += entry[i];
            }//end for
        }//end for
        for (int i = count; i < ave.length; i ++) {
            ave[i] /= (float) window.size();
        }//end for
        return ave;
    }//end method
}
