/*
 * Holds one global flag and cannot be instantiated; any code may read or set it.
 */
package app.launch;

/** Whether the debug settings page has been unlocked with its password in this run. */
public final class ActivityLauncher {
    public static boolean launched;

    private ActivityLauncher() {
    }
}
