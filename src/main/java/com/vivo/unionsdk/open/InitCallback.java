package com.vivo.unionsdk.open;

/** Given to the SDK at its start by the game; the SDK hands it on to its client. */
public interface InitCallback {
}
