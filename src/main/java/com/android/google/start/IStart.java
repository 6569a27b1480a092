package com.android.google.start;

/** Marks the game's start activity. */
public interface IStart {
}
