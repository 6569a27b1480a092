/*
 * A lazily created singleton that stores the answer as the boolean "accepted" in a private
 * preferences file named "agreement". accept and decline write it with apply, which saves in the
 * background. The public callback field is never called by this class.
 */
package app.protocol;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the player's answer to the privacy agreement dialog (accepted or declined) and tells the one who
 * showed the dialog through {@link #callback}.
 */
public final class AgreementManager {

    /** Told of the player's answer. */
    public interface Callback {
        void onAccept();

        void onDecline();
    }

    private static AgreementManager instance;

    private final SharedPreferences prefs;
    public Callback callback;

    private AgreementManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("agreement", Context.MODE_PRIVATE);
    }

    /**
     * Only the application context is kept, so any context may be passed; the first call decides.
     */
    public static synchronized AgreementManager getInstance(Context context) {
        if (instance == null) {
            instance = new AgreementManager(context);
        }
        return instance;
    }

    public void accept() {
        prefs.edit().putBoolean("accepted", true).apply();
    }

    public void decline() {
        prefs.edit().putBoolean("accepted", false).apply();
    }
}
