package com.dradenix.weathersence.fsensor;

/**
 * A filter that averages sensor samples over a time window of timeConstant seconds; it counts the
 * samples since startTime to learn the sample rate.
 */
public abstract class AveragingFilter {
    public static final float DEFAULT_TIME_CONSTANT = 0.18f;

    protected float timeConstant;
    protected long startTime;
    protected long timestamp;
    protected int count;

    public AveragingFilter(float timeConstant) {
        this.timeConstant = timeConstant;
    }

    public abstract float[] filter(float[] data);

    public void reset() {
        startTime = 0;
        timestamp = 0;
        count = 0;
    }

    public void setTimeConstant(float timeConstant) {
        this.timeConstant = timeConstant;
    }
}
