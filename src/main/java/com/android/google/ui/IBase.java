package com.android.google.ui;

/** Marks the game's own activities, whose time in front the analytics pipeline reports as a session. */
public interface IBase {
}
