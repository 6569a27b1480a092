/*
 * Holds a public Class array that starts empty and is replaced by callers.
 */
package com.norlero;

public class ClassList {
    public Class[] clzz = new Class[0];
    public ClassList() {
    }
}
