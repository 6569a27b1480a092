package com.android.google.start;

import com.android.google.ui.IBase;

/** Marks the game's start activity. */
public interface IStart extends IBase {
}
