package app.ui.effect;

import app.ui.value.NumberValue;

/**
 * The settings of ParticleSystem: the longest spark life, the divisor of the spread, the time added
 * per update and the alpha taken off per update.
 */
public class ParticleConfig {
    public int maxDuration;
    public NumberValue sizeFactor, timeStep, fadeStep;
}
