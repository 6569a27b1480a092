/*
 * Process-wide flags written by IdentifierFacade.init and read by its query methods.
 */
package sdk.identifier.client;

public class SdkState {
    public static boolean supported = false;
    public static boolean initialized = false;
}
