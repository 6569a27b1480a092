/*
 * Response type for channel lookups. Code 200 counts as success, and the data is held as a String
 * through the base class.
 */
package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.request.ResponseData;

/** The channel server's answer about the game's channel: its code, whether the channel is valid, its data. */
public class ChannelInfoResponse extends ResponseData {

    private boolean valid;

    public boolean isSuccess() {
        // Only code 200 counts as success; validity is a separate flag set by setValid.
        return getCode() == 200;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setData(String data) {
        super.setData(data);
    }

    @Override
    public String getData() {
        // The cast throws a ClassCastException if the base class holds data that is not a String.
        return (String) super.getData();
    }
}
