/*
 * Shows an alert with two buttons and maps them onto a Callback2: exit calls onSuccess and login
 * calls onFailure. The listener is read at click time, so a setListener call after show still
 * takes effect. With a null listener both buttons just close the dialog.
 */
package app.login.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.callback3.Callback2;

import com.yx.wdxxjy.vivo.R;

/** Tells the player that the game needs a login: leave the game (success) or log in again (failure). */
public class LoginTipDialog {

    private final Context context;
    private Callback2 listener;

    public LoginTipDialog(Context context) {
        this.context = context;
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    public void show() {
        // The context must be able to host a dialog, normally an Activity. setCancelable(false)
        // means back presses and outside touches do not dismiss it, so one of the two buttons is
        // the only way out and exactly one callback fires.
        new AlertDialog.Builder(context)
                .setTitle(R.string.pay_login_tip_title)
                .setMessage(R.string.pay_login_tip_message)
                .setCancelable(false)
                .setNegativeButton(R.string.pay_login_tip_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                })
                .setPositiveButton(R.string.pay_login_tip_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                })
                .show();
    }
}
