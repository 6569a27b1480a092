/*
 * Feeds a ShakeView accelerometer readings directly through onSensorChanged and counts the clicks
 * its listener receives. One shake must give one click, however many high readings it spans.
 */
package com.vivo.ad.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.hardware.Sensor;
import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShakeViewTest {

    @Test
    public void oneShakeClicksOnceHoweverManyReadingsItLasts() {
        ShakeView view = new ShakeView(RuntimeEnvironment.getApplication());
        final List<AdClickInfo> clicks = new ArrayList<>();
        view.setOnADWidgetClickListener(new ADWidgetClickListener() {
            @Override
            public void onClick(View clicked, AdClickInfo clickInfo) {
                clicks.add(clickInfo);
            }
        });
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Readings one to three form the first shake, {0, 0, 9.8} is about gravity alone and ends
        // it, and the last two form the second shake, so two clicks are expected, not five.
        float[][] readings = {{0, 0, 30}, {0, 25, 30}, {5, 0, 30}, {0, 0, 9.8f}, {0, 0, 30}, {0, 0, 31}};
        for (float[] values : readings) {
            view.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, values).build());
        }
        assertEquals(2, clicks.size());
    }
}
