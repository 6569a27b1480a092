/*
 * start registers this object for accelerometer updates at game rate and stop unregisters it, so
 * callers pair the two calls, as LottieView does through load, pause, resume and stop. Each
 * reading is reduced to how far its magnitude is from standard gravity. Readings at or above the
 * threshold update intensity and angle and are forwarded to the ShakeAnimator. Every such reading
 * produces an onShake call, not just the first one in a shake.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the accelerometer for an ad's shake component while started: a movement beyond its threshold
 * (m/s² beyond gravity) is a shake, whose strength and the angle it would turn the component by are kept
 * and which its {@link ShakeAnimator} plays out.
 */
public class ShakeManager implements SensorEventListener {

    private final Context context;
    private float shakeWidth;
    /**
     * Upper bound in degrees on the turn angle; while it is 0, every shake's angle is 0.
     */
    private float shakeRange;
    /**
     * Multiplier from acceleration to degrees; values below 1 are treated as 1.
     */
    private float shakeSpeed;
    /**
     * The default is 15 m/s² beyond gravity until setShakeThreshold is called.
     */
    private float shakeThreshold = 15f;
    private float shakeOffset;
    /**
     * Length of the turn animation in ms, read by ShakeAnimator.
     */
    private long shakeDuration;
    private int intensity;
    private int angle;
    private ShakeAnimator shakeAnimator;

    public ShakeManager(Context context) {
        this.context = context;
    }

    public void setShakeWidth(float shakeWidth) {
        this.shakeWidth = shakeWidth;
    }

    public void setShakeRange(float shakeRange) {
        this.shakeRange = shakeRange;
    }

    public void setShakeSpeed(float shakeSpeed) {
        this.shakeSpeed = shakeSpeed;
    }

    public void setShakeThreshold(float shakeThreshold) {
        this.shakeThreshold = shakeThreshold;
    }

    public void setShakeOffset(float shakeOffset) {
        this.shakeOffset = shakeOffset;
    }

    public void setShakeDuration(long shakeDuration) {
        this.shakeDuration = shakeDuration;
    }

    public void setShakeAnimator(ShakeAnimator shakeAnimator) {
        this.shakeAnimator = shakeAnimator;
    }

    /** The last shake's strength, m/s² beyond gravity. */
    public int getIntensity() {
        return intensity;
    }

    /** The angle, in degrees, the last shake turns the component by (at most the shake range). */
    public int getAngle() {
        return angle;
    }

    public float getShakeRange() {
        return shakeRange;
    }

    public long getShakeDuration() {
        return shakeDuration;
    }

    public void start() {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer nothing is registered, so shakes are never reported.
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager != null) {
            // Unregisters this listener from every sensor.
            manager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The absolute difference between the vector length and 9.80665 m/s², so both a jolt and
        // near free fall count. E.g. the reading (0, 0, 30) gives |30 − 9.81| ≈ 20.2.
        double beyondGravity = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
        // A value equal to the threshold counts as a shake.
        if (beyondGravity < shakeThreshold) {
            return;
        }
        intensity = (int) beyondGravity;
        // E.g. deviation 20.2 with speed 2 and range 30 gives min(30, 40.4) = 30; with range 45 it
        // gives 40.
        angle = (int) Math.min(shakeRange, beyondGravity * Math.max(1f, shakeSpeed));
        if (shakeAnimator != null) {
            shakeAnimator.onShake(angle);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
