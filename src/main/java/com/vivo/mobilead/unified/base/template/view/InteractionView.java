/*
 * Binding an ad starts accelerometer readings. Each reading becomes three wrapped angles measured
 * from the first reading after registration. Only the X and Y tilt can trigger; Z is only kept for
 * its getter. The trigger fires once and stays spent through pause and resume until stop clears
 * it.
 */
package com.vivo.mobilead.unified.base.template.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import com.vivo.ad.model.AdClickArea;
import com.vivo.ad.model.AdItem;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.mobilead.unified.base.template.ClickCallback;

/**
 * A template node that turns tilting the phone into a click: while running it follows the accelerometer,
 * keeps the tilt about each axis in degrees from how the phone was held when it started, and when the
 * phone is tilted further than 30 degrees it triggers the click on its area once. Its interaction type is
 * its action.
 */
public class InteractionView extends ViewBase implements SensorEventListener {

    private static final float TRIGGER_DEGREES = 30f;

    private final View area;
    private ClickCallback clickCallback;
    private AdItem ad;
    private float rotateX;
    private float rotateY;
    private float rotateZ;
    private boolean triggered;
    /**
     * Null until the first reading after resume, which becomes the baseline that all later angles
     * are measured from.
     */
    private float[] start;

    public InteractionView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        area = new View(context.forViewConstruction());
    }

    @Override
    public View getNativeView() {
        return area;
    }

    public String getInteractionType() {
        return getAction();
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /** The ad the interaction clicks; the area node is the template's, reported under the ad's id. */
    public void bindAd(AdItem ad, ViewBase areaView) {
        this.ad = ad;
        // Binding starts listening at once, so no separate resume call is needed.
        resume();
    }

    private SensorManager sensors() {
        return (SensorManager) mContext.forViewConstruction().getSystemService(Context.SENSOR_SERVICE);
    }

    public void resume() {
        // Clearing the baseline makes the next reading the zero point, so after a pause the
        // phone's new position counts as level.
        start = null;
        SensorManager manager = sensors();
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // With no accelerometer nothing registers, and the node never triggers.
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void pause() {
        SensorManager manager = sensors();
        if (manager != null) {
            manager.unregisterListener(this);
        }
    }

    public void stop() {
        pause();
        // Only stop re-arms the trigger, and listening stays off until resume.
        triggered = false;
    }

    public float getRotateX() {
        return rotateX;
    }

    public float getRotateY() {
        return rotateY;
    }

    public float getRotateZ() {
        return rotateZ;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Each angle is the direction of gravity in one plane. Example: lying flat, (0, 0, 9.8)
        // gives 0° about X; tilted so that y = 5.7 and z = 8, atan2 gives about 35.5°, which is
        // past the 30° trigger.
        float[] angles = {(float) Math.toDegrees(Math.atan2(y, z)), (float) Math.toDegrees(Math.atan2(x, z)),
                (float) Math.toDegrees(Math.atan2(x, y))};
        if (start == null) {
            start = angles;
        }
        // The difference of two atan2 values lies within ±360, so a single wrap step brings each
        // into ±180.
        rotateX = wrap(angles[0] - start[0]);
        rotateY = wrap(angles[1] - start[1]);
        rotateZ = wrap(angles[2] - start[2]);
        if (!triggered && (Math.abs(rotateX) > TRIGGER_DEGREES || Math.abs(rotateY) > TRIGGER_DEGREES)) {
            triggered = true;
            if (clickCallback != null && ad != null) {
                clickCallback.onViewTrigger(this, new AdClickArea(ad.getId()), isAutoDL());
            }
        }
    }

    private static float wrap(float degrees) {
        // Example: a baseline of 170 and a reading of -170 differ by -340, which wraps to 20, a
        // small tilt rather than a near-full turn.
        if (degrees > 180f) {
            return degrees - 360f;
        }
        if (degrees < -180f) {
            return degrees + 360f;
        }
        return degrees;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
