/*
 * Parses the expression once in the constructor, keeps the final and possibly scaled value, and
 * passes it at once to the listener layer. The value never changes after construction.
 */
package app.ui.value;

import app.ui.effect.BaseLayer;
import app.ui.render.RenderContext;

/**
 * A number bound to a layer attribute. Its expression is a plain number; a missing or other expression
 * gives the default. A scaled value is in scene pixels and is multiplied by the scene's scale. Each
 * listener gets the value under the attribute's name when it is added.
 */
public class NumberValue {
    public final String name;
    public final float value;

    public NumberValue(RenderContext context, String name, String expression, float defaultValue,
            BaseLayer listener, boolean scaled) {
        this.name = name;
        float number = defaultValue;
        if (expression != null) {
            try {
                // trim allows spaces around the number, so " 12.5 " gives 12.5; text such as "@w"
                // or "50%" throws, and the default is used.
                number = Float.parseFloat(expression.trim());
            } catch (NumberFormatException e) {
                number = defaultValue;
            }
        }
        // The default is scaled too: a default of 0 stays 0, but a default of 10 at scale 2 gives
        // 20.
        value = scaled ? number * context.scale : number;
        if (listener != null) {
            addListener(listener);
        }
    }

    public float getValue() {
        return value;
    }

    public void addListener(BaseLayer listener) {
        // name must not be null here, because setFloatAttribute switches on it and a switch on a
        // null String throws NullPointerException.
        listener.setFloatAttribute(name, value);
    }
}
