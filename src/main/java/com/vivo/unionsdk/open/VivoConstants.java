/*
 * Constant holder whose JumpType names JumpIndirectCommand sends as strings.
 */
package com.vivo.unionsdk.open;

public final class VivoConstants {

    private VivoConstants() {
    }

    /** The service app's pages the game can open. */
    public enum JumpType {
        FORUM,
        SECRETARY
    }
}
