/*
 * Immutable pair of two strings fixed at construction. Either one may be null, because the
 * constructor checks neither.
 */
package com.vivo.mobilead.model;

/**
 * Where to come back to after an ad's jump: the link that returns to the media app and the label of the
 * back button.
 */
public class BackUrlInfo {

    private final String backUrl;
    private final String buttonText;

    public BackUrlInfo(String backUrl, String buttonText) {
        this.backUrl = backUrl;
        this.buttonText = buttonText;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public String getButtonText() {
        return buttonText;
    }
}
