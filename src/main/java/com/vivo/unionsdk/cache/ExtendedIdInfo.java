/*
 * IdInfo subtype that adds two more identifiers and stores null as "", so its getters never return
 * null.
 */
package com.vivo.unionsdk.cache;

import com.vivo.unionsdk.open.IdInfo;

/** The device ids beside the VAID: the OAID and the app's AAID. */
public class ExtendedIdInfo extends IdInfo {

    private final String oaid;
    private final String aaid;

    /**
     * The vaid goes to the IdInfo constructor; only oaid and aaid are normalized here.
     */
    public ExtendedIdInfo(String oaid, String vaid, String aaid) {
        super(vaid);
        this.oaid = oaid == null ? "" : oaid;
        this.aaid = aaid == null ? "" : aaid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getAaid() {
        return aaid;
    }
}
