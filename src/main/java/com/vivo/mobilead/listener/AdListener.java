package com.vivo.mobilead.listener;

/**
 * The type of what listens to an ad shown in a dialog (its video player); the dialog keeps it.
 */
public interface AdListener {
}
