/*
 * Routes commands between the game and the service app through whichever client onInvokerChanged
 * last installed. Outgoing commands go to that client's ExecuteServiceAIDL binder when it is a
 * ServiceClient with a live service, and to ServiceClient.sendCommand when it has none. Incoming
 * commands are turned into a callback by id, given their JSON data, then run with the context init
 * stored, which stays null until init is called.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.sdkplugin.callback.PayInfoCallback;
import com.vivo.sdkplugin.callback.PayResultCallback;
import com.vivo.unionsdk.client3.BaseClient;
import com.vivo.unionsdk.client3.ServiceClient;
import com.vivo.unionsdk.utils.LOG;

import org.json.JSONException;

/**
 * The game's end of the command channel to the service app: commands go out through the bound client,
 * commands coming back run the callback registered for their id.
 */
public final class CommandClient {

    private static final String TAG = "CommandClient";
    private static final CommandClient INSTANCE = new CommandClient();

    /**
     * Application context set by init; it is handed to every callback's doExec.
     */
    private Context context;
    /**
     * Replaced on each onInvokerChanged; every send and ability check reads it afresh, so a swap
     * takes effect on the next call.
     */
    private BaseClient invoker;

    private CommandClient() {
    }

    public static CommandClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The client that now talks to the service app. */
    public void onInvokerChanged(BaseClient client) {
        this.invoker = client;
    }

    /**
     * Falls back to the client's own sendCommand only when the invoker is a ServiceClient without
     * a bound service; any other invoker, or none, drops the command after the warning.
     */
    public void sendCommandToServer(String packageName, BaseCommand command) {
        ExecuteServiceAIDL service = executeService();
        if (service == null) {
            LOG.w(TAG, "no service for " + command);
            if (invoker instanceof ServiceClient) {
                ((ServiceClient) invoker).sendCommand(command);
            }
            return;
        }
        try {
            // A RemoteException is logged and swallowed, so callers never learn the command
            // failed.
            service.doCommand(command.getCommandKey(), command.getJsonArg(), packageName, 4771);
        } catch (RemoteException e) {
            LOG.e(TAG, "command " + command.getCommandKey() + " failed", e);
        }
    }

    /** Runs the callback of a command the service app sent. */
    public void onReceiveServerCommand(int commandId, String data, boolean success) {
        // Only ids 50202 and 50203 map to callbacks; any other id is logged and ignored.
        Callback callback = createCallback(commandId);
        if (callback == null) {
            LOG.w(TAG, "no callback for command " + commandId);
            return;
        }
        try {
            // A parse failure returns here, so doExec never runs on data that failed to parse.
            callback.setData(data);
        } catch (JSONException e) {
            LOG.e(TAG, "bad data of command " + commandId, e);
            return;
        }
        callback.doExec(context, success);
    }

    /**
     * Builds a fresh callback on each call, so nothing carries over between two commands with the
     * same id.
     */
    private static Callback createCallback(int commandId) {
        switch (commandId) {
            case 50202:
                return new PayResultCallback();
            case 50203:
                return new PayInfoCallback();
            default:
                return null;
        }
    }

    /** Whether the service app can do something; false while it is not bound. */
    public boolean checkApkAbility(String ability) {
        ExecuteServiceAIDL service = executeService();
        if (service == null) {
            return false;
        }
        try {
            // Both extra arguments go as null; a RemoteException counts as the ability being
            // absent.
            return service.checkApkAbility(ability, null, null);
        } catch (RemoteException e) {
            return false;
        }
    }

    private ExecuteServiceAIDL executeService() {
        // Null unless the invoker is a ServiceClient; its getExecuteService may itself return
        // null, which callers treat as no service.
        return invoker instanceof ServiceClient ? ((ServiceClient) invoker).getExecuteService() : null;
    }
}
