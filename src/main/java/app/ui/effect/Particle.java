package app.ui.effect;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * A spark of ParticleSystem: where it starts, the Bezier points it follows, its lifetime and the time
 * elapsed in it, its alpha (which is also its size) and its bounds.
 */
public class Particle {
    public float startX, startY;
    public float lifetime, elapsed;
    public float alpha, alphaSpeed;
    public Point startPoint, control1, control2, endPoint;
    public final Rect bounds = new Rect();
}
