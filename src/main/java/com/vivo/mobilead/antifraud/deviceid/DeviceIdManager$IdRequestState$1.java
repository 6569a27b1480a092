/*
 * Builds and sends the server ID request for a shared IdRequestState as a single task. It first
 * refreshes the state's cached request body from its provider and its token from its source. It
 * then builds a RequestConfig from the token and the global option's host and timeout. Finally it
 * hands the body bytes to an HttpRequester, which reports to the state's listener.
 */
package com.vivo.mobilead.antifraud.deviceid;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.network.HttpRequester;
import com.vivo.mobilead.antifraud.network.RequestConfig;
import com.vivo.mobilead.antifraud.threads.BaseTask;

public final class DeviceIdManager$IdRequestState$1 extends BaseTask {
	private DeviceIdManager.IdRequestState state;

	public DeviceIdManager$IdRequestState$1(DeviceIdManager.IdRequestState state, boolean async, int retryCount, boolean delayed, long delayMillis, boolean repeat) {
		super(async, retryCount, false, 0L, false);
		this.state = state;
	}

	@Override
	public final void run() {
		try {
			// A null provider or source keeps the body or token already in the state. If no body
			// was ever set, the contains call below throws and the catch ends the run.
			if(DeviceIdManager.IdRequestState.getProvider(this.state) != null) {
				DeviceIdManager.IdRequestState current = this.state;
				DeviceIdManager.IdRequestState.setCachedId(current, DeviceIdManager.IdRequestState.getProvider(current).buildRequestBody());
			}

			if(DeviceIdManager.IdRequestState.getSource(this.state) != null) {
				DeviceIdManager.IdRequestState current = this.state;
				DeviceIdManager.IdRequestState.setToken(current, DeviceIdManager.IdRequestState.getSource(current).getAppKey());
			}

			RequestConfig requestConfig = RequestConfig.create(DeviceIdManager.IdRequestState.getToken(this.state), VivoAntiFraud.option.getRequestHost(), VivoAntiFraud.option.getRequestTimeout());
			// The flag passed to send records whether the body contains the text from this
			// StringDecoder2 call. Any exception while building or sending is swallowed by the
			// catch.
			boolean contains = DeviceIdManager.IdRequestState.getCachedId(this.state).contains(StringDecoder2.decode(new byte[]{}, 174));
			(new HttpRequester()).withConfig(requestConfig).send(DeviceIdManager.IdRequestState.getCachedId(this.state).getBytes(StringDecoder.decode(new byte[]{}, 36)), contains, null, this.state.listener);
		} catch (Exception e) {
			;
		}

	}
}
