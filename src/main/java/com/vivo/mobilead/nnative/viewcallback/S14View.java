package com.vivo.mobilead.nnative.viewcallback;

/**
 * Marks the views of one native ad style.
 */
public interface S14View {
}
