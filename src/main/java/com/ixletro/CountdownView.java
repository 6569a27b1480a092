/*
 * Draws a circular countdown: a filled disc, a progress arc that grows clockwise from the top, and
 * a centered label. Colors, stroke width, text and text size come from six styled attributes read
 * once in the constructor, after which initPaints builds the paints and a StaticLayout.
 * startCountdown replaces any running CountDownTimer, whose 50 ms ticks update sweepAngle and the
 * seconds label and call invalidate so onDraw repaints; listener hooks fire on reset and finish.
 * The label and the StaticLayout drawn under it are separate: the layout is built once from the
 * constructor text, and later text changes reach only drawText.
 */
package com.ixletro;

import app.cache.util.AppLogger;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.yx.wdxxjy.vivo.R;

public class CountdownView extends View {

    private static final String TAG = CountdownView.class.getSimpleName();

    /**
     * The default ring color has alpha 0x50, so the disc is translucent unless the attribute
     * overrides it.
     */
    private static final int DEFAULT_RING_COLOR = 0x50555555;
    private static final int DEFAULT_PROGRESS_COLOR = 0xff6adbfe;
    private static final int DEFAULT_TEXT_COLOR = 0xffffffff;

    private static final float DEFAULT_STROKE_WIDTH = 5.0f;
    private static final float DEFAULT_TEXT_SIZE = 50.0f;

    // Paints
    private Paint backgroundPaint;
    private Paint progressPaint;
    private TextPaint textPaint;
    /**
     * Built once in initPaints from the initial text; its size also drives wrap_content measuring
     * in onMeasure.
     */
    private StaticLayout textLayout;

    // Attributes
    private int ringColor;
    private int progressColor;
    private int textColor;
    private float textSize;
    private float strokeWidth;
    private String text;
    private String defaultText = "";

    /**
     * Degrees of arc drawn from the top, from 0 to 360; onDraw reads it directly.
     */
    private float sweepAngle = 0;

    /**
     * Total countdown length; every arc angle is computed as a share of this value.
     */
    private long durationMillis = 5000;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 0 to 5 in the getters below follow the order of this array, so reordering it
        // changes which attribute feeds which field.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{
                R.attr.zcm,
                R.attr.q0b,
                R.attr.zkj,
                R.attr.y2t,
                R.attr.x45,
                R.attr.npp,
        });

        ringColor = typedArray.getColor(0, DEFAULT_RING_COLOR);
        strokeWidth = typedArray.getDimension(2, DEFAULT_STROKE_WIDTH);
        progressColor = typedArray.getColor(1, DEFAULT_PROGRESS_COLOR);
        text = typedArray.getString(3);
        // A missing text attribute falls back to the empty default, so measureText and
        // StaticLayout get a non-null string.
        if (text == null) {
            text = defaultText;
        }
        textSize = typedArray.getDimension(5, DEFAULT_TEXT_SIZE);
        textColor = typedArray.getColor(4, DEFAULT_TEXT_COLOR);

        // Must come after all reads, since the array cannot be used once recycled.
        typedArray.recycle();
        // Runs after every attribute is read because the paints copy these values.
        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setColor(ringColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

        // The layout width equals the measured text width, so the text fits on one line; empty
        // text gives a width of 0.
        int textWidth = (int) textPaint.measureText(text);
        textLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
        // Integer division drops the remainder, so 5500 ms shows "5".
        this.text = durationMillis/1000+"";
        invalidate();
    }

    public void cancelTimer() {
        // Null until startCountdown runs once; canceling stops further ticks and the onFinish
        // callback.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setCenterText(String content) {
        this.text = content;
        // The size change is one-way: no branch restores the text size, and textLayout is not
        // rebuilt for the new text.
        if (textPaint != null && !TextUtils.isEmpty(content) && content.equals(StringDecoder.decodeString(new byte[]{}, 36))) {
            textPaint.setTextSize(35);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // The disc and arc use the shorter side so they stay circular in a non-square view.
        int min = Math.min(measuredWidth, measuredHeight);
        canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, min / 2, backgroundPaint);

        RectF oval;
        // The oval is a square of side min centered on the longer axis and inset by half the
        // stroke on each side so the stroke stays inside the view; a 200x300 view with stroke 5
        // gives (2.5, 52.5, 197.5, 247.5).
        if (measuredWidth > measuredHeight) {
            oval = new RectF(measuredWidth / 2 - min / 2 + strokeWidth / 2, 0 + strokeWidth / 2, measuredWidth / 2 + min / 2 - strokeWidth / 2, measuredHeight - strokeWidth / 2);
        } else {
            oval = new RectF(strokeWidth / 2, measuredHeight / 2 - min / 2 + strokeWidth / 2, measuredWidth - strokeWidth / 2, measuredHeight / 2 - strokeWidth / 2 + min / 2);
        }
        // -90 degrees is twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, sweepAngle, false, progressPaint);

        // Center alignment makes x the middle; a baseline at half height plus half the text size
        // minus the descent roughly centers the glyphs vertically.
        canvas.drawText(text, measuredWidth / 2, measuredHeight / 2 - textPaint.descent() + textPaint.getTextSize() / 2, textPaint);
        // Shifts the origin so the layout's left edge sits at the horizontal center and its middle
        // at the vertical center; nothing is drawn after it.
        canvas.translate(measuredWidth / 2, measuredHeight / 2 - textLayout.getHeight() / 2);
        textLayout.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        // Only EXACTLY sizes are honored; AT_MOST and UNSPECIFIED both take the layout's size, so
        // wrap_content fits the initial text rather than the ring.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            width = textLayout.getWidth();
        }

        int height;
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            height = textLayout.getHeight();
        }
        setMeasuredDimension(width, height);
    }

    private CountdownListener listener;
    public CountDownTimer timer = null;
    /**
     * A positive millis sets the angle to 360*(duration-millis)/duration and runs the timer for
     * duration-millis, so 5000 and 2000 give 216 degrees, label "2" and a 3000 ms timer; zero or
     * less starts from 0 for the full duration. It calls invalidate, so run it on the UI thread.
     */
    public void startCountdown(long millis){
        // onReset fires on every start, before the previous timer is canceled.
        if(listener != null){
            listener.onReset();
        }
        if(timer != null){
            timer.cancel();
        }
        if(millis > 0){
            sweepAngle = 360f * (durationMillis - millis)/durationMillis;
            text = String.valueOf(millis / 1000);
            // When the seconds label equals one decoded string and at least 50 ms remain, it is
            // swapped for another decoded string.
            if(text.equals(StringDecoder.decodeString(new byte[]{}, 57)) && millis/50 > 0){
                text = StringDecoder.decodeString(new byte[]{}, 155);
            }
            invalidate();
        } else {
            sweepAngle = 0;
            millis = 0;
        }

        AppLogger.logDebugTag(TAG, StringDecoder.decodeString(new byte[]{}, 124) + durationMillis
                +StringDecoder2.decodeString(new byte[]{}, 175)+millis);

        // Ticks every 50 ms over the remaining time; each start creates a new timer after
        // canceling the previous one above.
        timer = new CountDownTimer(durationMillis - millis, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed share of the full duration: 4000 ms left of 5000 gives 72 degrees and
                // label "4".
                sweepAngle = 360f * (durationMillis - millisUntilFinished)/durationMillis;
                text = String.valueOf(millisUntilFinished/1000);
                if(text.equals(StringDecoder.decodeString(new byte[]{}, 172)) && millisUntilFinished/50 > 0){
                    text = StringDecoder2.decodeString(new byte[]{}, 151);
                }
                invalidate();
            }

            @Override
            public void onFinish() {
                // Forces a full ring, since the last tick may fall short of 360.
                sweepAngle = 360;
                invalidate();
                if(listener != null){
                    // Called after the final repaint has been requested.
                    listener.onFinish2();
                }
            }
        };
        timer.start();

    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks from startCountdown: onReset at the start of each run and onFinish2 when the timer
     * completes, not when it is canceled.
     */
    public interface CountdownListener{

        void onFinish2();

        void onReset();
    }
}
