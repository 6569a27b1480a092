/*
 * Holds the VAID string, never null: a null argument becomes an empty string.
 */
package com.vivo.unionsdk.open;

/** The device's vendor advertising id (VAID). */
public class IdInfo {

    private final String vaid;

    public IdInfo(String vaid) {
        this.vaid = vaid == null ? "" : vaid;
    }

    public String getVaid() {
        return vaid;
    }
}
