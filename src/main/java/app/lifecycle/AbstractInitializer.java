/*
 * Base class for start-up plugins with two application hooks and two public flags, named for
 * whether each hook has run; this class never sets the flags.
 */
package app.lifecycle;

import android.app.Application;

/** A plugin that LifeCycleManager loads by name: reInit from attachBaseContext, init from onCreate. */
public abstract class AbstractInitializer {
    public boolean isExecInit;
    public boolean isExecReInit;

    public abstract void init(Application application);

    public abstract void reInit(Application application);
}
