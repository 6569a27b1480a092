/*
 * Shows a message as a short-duration Android toast for the given context.
 */
package ui.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 *
 */
public class ToastUtils {
    public static void showToast(Context context,String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

    }
}
