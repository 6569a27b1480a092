/*
 * Setup contract given the Application, and the boolean reports the outcome.
 */
package analytics.session;

import android.app.Application;

public abstract class AppInitializer {
    public abstract boolean init(Application application);
}
