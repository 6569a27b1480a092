/*
 * A view that draws five stars in a row, each 12 dp square. Every star is drawn grey in full and
 * then redrawn gold, clipped to the part that the rating covers. setRating clamps the value and
 * asks for a redraw.
 */
package com.vivo.ad.appcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.View;

/**
 * An app's rating as five stars, filled as far as the rating (0..5) goes.
 */
public class StarRatingView extends View {

    private static final int STARS = 5;
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint full = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final int size;
    private float rating;

    public StarRatingView(Context context) {
        super(context);
        empty.setColor(0xFFDDDDDD);
        full.setColor(0xFFFFB400);
        // 12 dp per star gives the view a natural size of 60 x 12 dp.
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
    }

    public void setRating(float rating) {
        // Out-of-range values are clamped, so -1 becomes 0 and 7 becomes 5.
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize honours exact or at-most limits from the parent. The stars are always drawn
        // at their own size from the left edge, so a wider view leaves empty space on the right.
        setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STARS; i++) {
            starAt(i * size);
            canvas.drawPath(star, empty);
            // The share of this star that is covered, up to 1. With rating 3.4, stars 0 to 2 get
            // 1, star 3 gets 0.4 (its left 40 % is gold), and star 4 gets -0.6 and stays grey.
            float fill = Math.min(1f, rating - i);
            if (fill > 0) {
                // Save and restore undo the clip, so later stars and the next grey outline are not
                // cut by it.
                int save = canvas.save();
                canvas.clipRect(i * size, 0, i * size + size * fill, size);
                canvas.drawPath(star, full);
                canvas.restoreToCount(save);
            }
        }
    }

    private void starAt(float left) {
        star.reset();
        float cx = left + size / 2f;
        float cy = size / 2f;
        for (int point = 0; point < 10; point++) {
            // Ten points 36 degrees apart, starting straight up at 90 degrees. They alternate
            // between the outer radius (half the star) and the inner radius (a fifth), which gives
            // the five tips.
            double angle = Math.PI / 2 + point * Math.PI / 5;
            float radius = point % 2 == 0 ? size / 2f : size / 5f;
            float x = cx + (float) (radius * Math.cos(angle));
            // Subtracted because the canvas y axis points down, so that the first point is at the
            // top.
            float y = cy - (float) (radius * Math.sin(angle));
            if (point == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
