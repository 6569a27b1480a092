package app.ui.graphics.xfermode;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Reads a scene's xfermode attribute: the name of a PorterDuff mode in any case, e.g. "dst_in".
 */
public class XfermodeParser {

    /** Returns null, drawing without compositing, for a missing or unknown name. */
    public static Xfermode parse(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return new PorterDuffXfermode(PorterDuff.Mode.valueOf(name.toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
