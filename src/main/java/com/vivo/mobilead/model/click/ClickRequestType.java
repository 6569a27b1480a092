/*
 * Declaration order fixes ordinal(): CLICK is 0, DEFAULT 1, GESTURE 2 and INTERACTION 3.
 */
package com.vivo.mobilead.model.click;

/**
 * How a click on an ad came about: a plain click, the default (no touch), a gesture (slide, shake) or an
 * interaction component.
 */
public enum ClickRequestType {
    CLICK,
    DEFAULT,
    GESTURE,
    INTERACTION
}
