package celb;

import android.app.Activity;

/**
 * Stand-in for the celb SDK's background music switch (the celb SDK is not part of this project): it keeps whether
 * the game's music plays; the music itself is the engine's.
 */
public class BackgroundMusic {

    private static BackgroundMusic instance;

    private boolean playing = true;

    public static BackgroundMusic getInstance(Activity activity) {
        if (instance == null) {
            instance = new BackgroundMusic();
        }
        return instance;
    }

    public void resumeBackgroundMusic() {
        playing = true;
    }

    public void pauseBackgroundMusic() {
        playing = false;
    }
}
