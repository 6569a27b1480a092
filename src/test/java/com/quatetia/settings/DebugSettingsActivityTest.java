/*
 * Opens DebugSettingsActivity the way the game does, through openDB, and checks what its onCreate
 * sets up before it throws: the password AlertDialog, the invisible debug_panel and the host and
 * country inputs. onCreate is called by hand inside a try because of that throw, so every
 * assertion relies only on state made before it.
 */
package com.quatetia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import app.launch.ActivityLauncher;

import com.device.info.DeviceInfoHelper;
import com.game.unitybridge.UnityBridgeActivity;
import com.yx.wdxxjy.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The debug panel that the game opens with openDB: its password gate. */
@RunWith(RobolectricTestRunner.class)
public class DebugSettingsActivityTest {

    @Test
    public void openDbOpensThePanelWhosePasswordGateStaysClosedToAWrongPassword() {
        ActivityController<UnityBridgeActivity> game = Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        game.get().openDB();
        android.content.Intent started = shadowOf(game.get().getApplication()).getNextStartedActivity();
        assertEquals(DebugSettingsActivity.class.getName(), started.getComponent().getClassName());
        // The static flag is cleared after openDB, so only a launch caused by the gate's button
        // could set it true.
        ActivityLauncher.launched = false;

        // Built without setup, so no lifecycle runs and onCreate is invoked directly.
        DebugSettingsActivity panel = Robolectric.buildActivity(DebugSettingsActivity.class, started).get();
        try {
            panel.onCreate(null);
        } catch (Throwable stopsAtTheHiddenCharset) {
            // DeviceInfoHelper.encryptParam: Decoder's charset name is hidden (""), so the page stops there
        }
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(gate);
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.debug_panel).getVisibility());

        ((EditText) gate.findViewById(R.id.password_input)).setText("wrong");
        // A wrong password leaves the flag false and the panel invisible, and shows a toast.
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(ActivityLauncher.launched);
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.debug_panel).getVisibility());
        assertTrue(ShadowToast.getLatestToast() != null);
        game.pause().stop().destroy();
    }

    @Test
    public void theStoredHostAndCountryStayInTheirFieldsWhenThePanelIsLaidOut() {
        // Values saved through DeviceInfoHelper before the panel exists must appear in its fields
        // once visible attaches the window and the looper runs layout.
        DeviceInfoHelper.saveOaidValue("test.host");
        DeviceInfoHelper.saveStoredIdentifier("CN");
        ActivityController<DebugSettingsActivity> controller = Robolectric.buildActivity(DebugSettingsActivity.class);
        try {
            controller.get().onCreate(null);
        } catch (Throwable stopsAtTheHiddenCharset) {
            // as above
        }
        controller.visible();
        ShadowLooper.idleMainLooper();

        assertEquals("test.host", ((EditText) controller.get().findViewById(R.id.host_input)).getText().toString());
        assertEquals("CN", ((EditText) controller.get().findViewById(R.id.country_input)).getText().toString());
        Spinner language = controller.get().findViewById(R.id.language_spinner);
        // Choosing the second language entry writes that entry's text into the host field.
        language.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(language.getItemAtPosition(1), ((EditText) controller.get().findViewById(R.id.host_input)).getText().toString());
    }
}
