package celb.work;

import android.app.Activity;

/**
 * Stand-in for the celb ad SDK's game activity (the celb SDK is not part of this project): the activity the SDK
 * shows its ads over, {@link #sInstance} once the game's activity of this kind is created.
 */
public class SKUPlayerAcitvity extends Activity {

    public static Activity sInstance;
}
