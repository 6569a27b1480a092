/*
 * Implements UnityPauseHook by forwarding each call to the DialogController singleton: setEnabled
 * schedules a check with the flag, setupIfSupported shows the dialog only on API 17 and above, and
 * release applies the dialog size.
 */
package app.service;

import app.core.lib.msg.registry.services.UnityPauseHook;
import app.popup.DialogController;

import android.os.Build;

import com.razerdp.annotations.modules.ServiceImpl;

@ServiceImpl
public class BackgroundServiceImpl implements UnityPauseHook {


    @Override
    public void setEnabled(boolean enabled) {
        DialogController.getInstance().scheduleCheck(enabled);
    }

    @Override
    public void setupIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DialogController.getInstance().showDialog();
        }
    }

    @Override
    public void release() {
        DialogController.getInstance().applyDialogSize();
    }
}
