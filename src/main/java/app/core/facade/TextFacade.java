/*
 * Wraps the city database obtained through the analytics SDK context as a shared singleton,
 * passing each lookup through and returning an empty string whenever no database was obtained.
 */
package app.core.facade;

import app.analytics.AppSdk;
import app.core.msg.base.Singleton;
import app.cache.util.IpCityDatabase;

public class TextFacade extends Singleton {

    public IpCityDatabase engine = null;

    public TextFacade() {
        engine = IpCityDatabase.getInstance(AppSdk.shared().getContext());
    }

    /**
     * The null check covers getInstance having returned null, so callers never have to test for
     * null.
     */
    public String lookup(String q)                    { return engine == null ? "" : engine.lookupCity(q); }
    public String lookupFlag(String q, boolean m)     { return engine == null ? "" : engine.resolveRegion(q, m); }
    public String lookupPair(String a, String b)      { return engine == null ? "" : engine.lookupSubRegion(a, b); }

    public static TextFacade getFacade() {
        return (TextFacade) Singleton.getInstance(TextFacade.class);
    }
}
