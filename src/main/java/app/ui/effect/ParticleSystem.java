/*
 * Moves particles along randomly shaped cubic Bezier curves and removes them once they fade out.
 * updateParticles gives each particle a lifetime and a curve when it needs them and advances it by
 * the config's time step. It then sets the particle's bounds from the curve point and its alpha,
 * and removes faded particles from the caller's list. One shared Random drives every choice, and
 * paint is a solid-blurred fill paint for callers to draw with.
 */
package app.ui.effect;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    public Random random;
    public Paint paint;

    public ParticleSystem() {
        this.random = new Random();
        initPaint();
    }

    public final Point randomPointOnCircle(int startX, int startY, int radius) {
        int a, b, c;
        if (radius <= 0) {
            radius = 1;
        }
        // a lies in 0..radius-1 and c completes a right triangle, so the signed offset lies on the
        // circle up to int truncation; radius 5 with a 3 gives (±3, ±4), and a radius of 0 or
        // below becomes 1.
        a = random.nextInt(radius);
        c = (int) Math.sqrt(radius * radius - a * a);
        a = startX + randomSign(a);
        b = randomSign(c);
        b += startY;
        return new Point(a, b);
    }

    // cubic Bezier curve evaluated at t = elapsedTimeRatio
    public final Point bezierPoint(float elapsedTimeRatio, Point startPoint, Point control1, Point control2, Point endPoint) {
        float remaining = 1f - elapsedTimeRatio;
        float squareT = elapsedTimeRatio * elapsedTimeRatio;
        float squareOneMinusT = remaining * remaining;
        float cubedOneMinusT = squareOneMinusT * remaining;
        float cubedT = squareT * elapsedTimeRatio;

        // Each term weights one point by its Bernstein coefficient for t, so t 0 gives startPoint
        // and t 1 gives endPoint; each coordinate is truncated to int after every addition.
        Point p = new Point((int) (cubedOneMinusT * startPoint.x), (int) (cubedOneMinusT * startPoint.y));
        p.x += 3f * squareOneMinusT * elapsedTimeRatio * control1.x;
        p.y += 3f * squareOneMinusT * elapsedTimeRatio * control1.y;
        p.x += 3f * remaining * squareT * control2.x;
        p.y += 3f * remaining * squareT * control2.y;
        p.x += cubedT * endPoint.x;
        p.y += cubedT * endPoint.y;
        return p;
    }

    public Paint getPaint() {
        return paint;
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        // A radius-5 SOLID blur keeps the filled shape and adds a soft halo outside it.
        paint.setMaskFilter(new BlurMaskFilter(5f, BlurMaskFilter.Blur.SOLID));
    }

    public final int randomBelow(int range, int divisor) {
        // Any nonzero divisor divides the range by 4, so range 100 gives 0..24, and 0..99 for
        // divisor 0; the resulting bound must be positive for nextInt.
        return random.nextInt(range / ((divisor != 0) ? 4 : 1));
    }

    public final int randomSign(int value) {
        return (random.nextBoolean()) ? value : 0 - value;
    }

    public void updateParticles(List<Particle> particlesToDraw, ParticleConfig particleConfig) {
        if (particleConfig == null) {
            return;
        }
        Point currentPoint;
        for (Iterator<Particle> it = particlesToDraw.iterator(); it.hasNext(); ) {
            Particle p = it.next();
            if (p.lifetime == 0) {
                // With maxDuration 400, maxLife is 100; the divisor from nextInt(15) is zero one
                // time in 15, so the lifetime is usually 1..25 and otherwise 1..100.
                int maxLife = particleConfig.maxDuration / 4;
                int maxLifeDiv4 = random.nextInt(15);
                p.lifetime = 1 + randomBelow(maxLife, maxLifeDiv4);
            }
            if (p.elapsed == 0.0f) {
                // maxSparkle must come out positive for the nextInt calls below.
                int maxSparkle = (int) (particleConfig.maxDuration / particleConfig.sizeFactor.getValue());
                p.startPoint = new Point((int) p.startX, (int) p.startY);
                p.control1 = randomPointOnCircle(p.startPoint.x, p.startPoint.y, (int) p.lifetime);
                p.control2 = randomPointOnCircle(p.startPoint.x, p.startPoint.y, random.nextInt(maxSparkle));
                p.endPoint = randomPointOnCircle(p.control1.x, p.control1.y, random.nextInt(maxSparkle));
            }
            p.elapsed += particleConfig.timeStep.getValue();
            float c = p.elapsed / p.lifetime;
            // The curve runs from startPoint to control1, with control2 and endPoint as its inner
            // control points, so the particle reaches control1 when elapsed equals lifetime.
            currentPoint = bezierPoint(c, p.startPoint, p.control2, p.endPoint, p.control1);
            // While the particle lives, each step lowers alpha and alphaSpeed by fadeStep; once
            // elapsed passes lifetime, all four fields are zeroed, so the particle is removed in
            // the same pass.
            if (p.elapsed <= p.lifetime) {
                float fade = particleConfig.fadeStep.getValue();
                p.alpha -= fade;
                p.alphaSpeed -= fade;
            } else if (p.elapsed >= p.lifetime) {
                p.lifetime = 0.0f;
                p.elapsed = 0.0f;
                p.alpha = 0.0f;
                p.alphaSpeed = 0.0f;
            }

            p.bounds.left = currentPoint.x;
            p.bounds.top = currentPoint.y;
            // alpha doubles as the side length of the square bounds, so particles shrink as they
            // fade.
            p.bounds.right = currentPoint.x + (int) p.alpha;
            p.bounds.bottom = currentPoint.y + (int) p.alpha;
            // Removal goes through the iterator so the list can be changed during the loop.
            if (p.alpha <= 0.0f || p.alphaSpeed <= 0.0f) {
                it.remove();
            }
        }
    }

}
