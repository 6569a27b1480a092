package ad.nativead;

/** Controls the game's ads across the activity's lifecycle. */
public final class AdController {

    private static final AdController CONTROLLER = new AdController();

    public static AdController getController() {
        return CONTROLLER;
    }

    /** Called when the game window gets focus again. */
    public void checkBackgroundTimeout() {
    }
}
