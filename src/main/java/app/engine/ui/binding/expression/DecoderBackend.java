/*
 * Receives the resolved source string, once, from ExpressionValue's constructor.
 */
package app.engine.ui.binding.expression;

/**
 * Takes the source path that a string expression gives.
 */
public interface DecoderBackend {
    void setSource(String source);
}
