/*
 * A Dialog whose constructor sets the content layout, then sizes its window by converting dp to
 * pixels with the display density.
 */
package app.protocol.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/** A dialog of the given layout and style whose window is widthDp by heightDp (a negative size is a LayoutParams size). */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, float widthDp, float heightDp, int layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            float density = context.getResources().getDisplayMetrics().density;
            WindowManager.LayoutParams params = window.getAttributes();
            // Negative values pass through unchanged, so -1 is MATCH_PARENT and -2 is
            // WRAP_CONTENT. For example, 300 dp at density 2.0 gives 600 px, and the fraction is
            // truncated.
            params.width = widthDp < 0 ? (int) widthDp : (int) (widthDp * density);
            params.height = heightDp < 0 ? (int) heightDp : (int) (heightDp * density);
            window.setAttributes(params);
        }
    }
}
