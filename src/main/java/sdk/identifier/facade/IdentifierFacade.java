/*
 * Static entry points: init records whether the identifier service's package is installed, and
 * isSupported and getId throw until init has set the initialized flag.
 */
package sdk.identifier.facade;

import sdk.identifier.client.IdentifierClient;
import sdk.identifier.client.SdkState;

import android.content.Context;

public class IdentifierFacade {
    public static boolean isSupported() {
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return SdkState.supported;
    }

    public static String getId(Context context) {
        if (!SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        // The application context keeps the cached client from holding an Activity; "OUID" is the
        // key sent to the service.
        return IdentifierClient.InstanceHolder.instance.getId(context.getApplicationContext(), "OUID");
    }

    public static void init(Context context) {
        SdkState.supported = IdentifierClient.InstanceHolder.instance.isPackageInstalled(context.getApplicationContext());
        SdkState.initialized = true;
    }
}
