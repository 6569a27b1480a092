/*
 * Holds animation state only, and ties the ShakeManager's sensor listening to that state. Loading
 * or resuming starts the manager, pausing or stopping stops it, and stopping also turns the view
 * back upright.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.lottie.TextDelegate;

/**
 * The view of an ad's animation component, a plain view: it keeps the animation file it is given (played
 * from the cached file, else from its URL), whether it loops and whether it runs, and turns with its
 * {@link ShakeManager}'s shakes. The animation itself is not drawn here (the Lottie library's view would
 * need its resources built into the app).
 */
public class LottieView extends View {

    private int type;
    private ShakeManager shakeManager;
    private TextDelegate textDelegate;
    private String animationPath;
    private String animationUrl;
    private boolean loop;
    private boolean running;

    public LottieView(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShakeManager(ShakeManager shakeManager) {
        this.shakeManager = shakeManager;
    }

    public void setTextDelegate(TextDelegate textDelegate) {
        this.textDelegate = textDelegate;
    }

    /** Takes the animation from {@code path} (the cached file) or, when that is empty, from {@code url}, and runs it. */
    public void loadAnimation(String path, String url) {
        animationPath = path;
        animationUrl = url;
        // Loading always marks the animation as running and starts the manager's sensor listening
        // if a ShakeManager is already set, so the manager must be set before this call for shakes
        // to be followed.
        running = true;
        if (shakeManager != null) {
            shakeManager.start();
        }
    }

    public void loop(boolean loop) {
        this.loop = loop;
    }

    public void pauseAnimation() {
        // With no manager set, pausing only clears the flag.
        running = false;
        if (shakeManager != null) {
            shakeManager.stop();
        }
    }

    public void resumeAnimation() {
        running = true;
        if (shakeManager != null) {
            shakeManager.start();
        }
    }

    public void stopAnimation() {
        pauseAnimation();
        // Pausing first stops further shakes; then any rotation a ShakeAnimator may have applied
        // is cleared to upright.
        setRotation(0);
    }
}
