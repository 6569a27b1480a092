/*
 * Runnable that starts the loaded client, using the manager, context, app key and config held by
 * its ClientReadyCallback.
 */
package com.vivo.unionsdk.client2;

/** Once the client is loaded, starts it on the main thread; the listener is told when it has started. */
public class InitNotifier implements Runnable {

    private final ClientReadyCallback clientReadyCallback;
    private final InitFinishListener listener;

    public InitNotifier(ClientReadyCallback clientReadyCallback, InitFinishListener listener) {
        this.clientReadyCallback = clientReadyCallback;
        this.listener = listener;
    }

    @Override
    public void run() {
        SdkClientManager manager = clientReadyCallback.manager;
        // Everything init needs is pulled from the manager and the callback when the task runs,
        // not when it is built, so their values at run time are the ones used.
        SdkClientManager.getDispatcher(manager).init(SdkClientManager.getClient(manager), clientReadyCallback.context,
                clientReadyCallback.appKey, SdkClientManager.getParams(manager), listener, clientReadyCallback.config.getInitCallback());
    }
}
