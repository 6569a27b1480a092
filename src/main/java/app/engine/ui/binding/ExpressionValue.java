/*
 * Resolves the expression once, at construction, through the context's references and pushes the
 * result into the backend. A null lookup falls back to the raw expression, and the result is not
 * kept, so later changes to the scene value are not passed on.
 */
package app.engine.ui.binding;

import app.engine.ui.binding.expression.DecoderBackend;
import app.ui.render.RenderContext;

/**
 * A string bound to a layer's source. The expression is the name of a scene value, which gives the
 * string, or else the string itself; the backend gets it at once.
 */
public class ExpressionValue {

    public ExpressionValue(RenderContext context, String expression, DecoderBackend backend) {
        String value = context.references.resolve(expression);
        backend.setSource(value != null ? value : expression);
    }
}
