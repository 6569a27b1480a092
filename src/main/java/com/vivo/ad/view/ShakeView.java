/*
 * Ties accelerometer listening to attachment to the window. A shake is reported through the
 * inherited ADWidgetClickListener as a GESTURE click that carries the last tap's coordinates. A
 * shaking flag makes each continuous shake report once: the first reading over the threshold sets
 * it, and the first reading under the threshold clears it. InteractiveAdView then reads distance
 * and the motion values to tell shakes from taps.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;

/**
 * A shake-to-open image of an ad: while it is on screen it follows the accelerometer, and a shake harder
 * than its distance threshold (the acceleration beyond gravity, m/s²) clicks it as a gesture. A plain tap
 * clicks it too.
 */
public class ShakeView extends ClickableAdLayout implements SensorEventListener {

    /**
     * Default threshold in m/s² beyond gravity, replaced by setDistanceThreshold.
     */
    private double distanceThreshold = 10;
    /**
     * 0 until the first shake and never reset, so it holds the last shake's value.
     */
    private double distance;
    /**
     * The X and Y acceleration, gravity included, of the reading that started the last shake.
     */
    private double motionX;
    private double motionY;
    private boolean shaking;

    public ShakeView(Context context) {
        // Radius 0 gives square corners, so RoundGifImageView draws unclipped.
        super(context, 0);
    }

    public void setDistanceThreshold(double distanceThreshold) {
        this.distanceThreshold = distanceThreshold;
    }

    /** The last shake's acceleration beyond gravity. */
    public double getDistance() {
        return distance;
    }

    public double getMotionX() {
        return motionX;
    }

    public double getMotionY() {
        return motionY;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SensorManager manager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Without an accelerometer, only taps can click it.
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super detaches stops readings from reaching a detached view.
        SensorManager manager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (manager != null) {
            manager.unregisterListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        double x = event.values[0];
        double y = event.values[1];
        double z = event.values[2];
        double beyondGravity = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
        // A reading under the threshold ends the current shake and arms the next one.
        if (beyondGravity < distanceThreshold) {
            shaking = false;
            return;
        }
        // Further readings in the same shake are ignored: with threshold 10, readings 12, 14, 11
        // give one report, while 12, 8, 12 give two.
        if (shaking) {
            return;
        }
        shaking = true;
        motionX = x;
        motionY = y;
        distance = beyondGravity;
        if (adClickListener != null) {
            // The coordinates are whatever the last tap left, or 0 if the view was never tapped.
            adClickListener.onClick(this, AdClickInfo.create(rawClickX, rawClickY, localClickX, localClickY, false,
                    ClickRequestType.GESTURE).setView(this));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
