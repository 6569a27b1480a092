/*
 * Draws a TextView's text one character at a time so that each wrapped line is stretched to the
 * view's measured width. onDraw resets the per-pass fields and reads line offsets from the
 * TextView's Layout. It then sends each line to drawJustified, which spreads the leftover width
 * evenly between characters, or to drawSpaced, which reuses the previous line's gap. Lines
 * starting with a digit and a dot go through drawIndented, which draws that pair and hands the
 * rest on. The helpers read baseY, lineWidth, lineIndex and extraSpacing from fields that onDraw
 * sets, so they only work inside a pass after reset.
 */
package com.zendevex;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.text.codec.TextDecoder;
import app.cache.util.AppLogger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class JustifiedTextView extends TextView {

    // baseline y of the line being drawn
    private int baseY;
    // desired width of the current line's text
    private float lineWidth;
    // extra spacing between two letters
    private float extraSpacing = 0;

    // current line index
    private int lineIndex = 0;
    // next line index
    private int nextLineIndex = 0;
    // start position of a line
    private int lineStart;
    // end position of a line
    private int lineEnd;

    // start position of next line
    private int nextLineStart;
    // end position of next line
    private int nextLineEnd;
    // measured width of the view
    private int viewWidth;
    // current line text
    private String lineText;
    // next line text
    private String nextLineText;
    // height of a line
    private int lineHeight;
    // total line count
    private int lineCount;


    public JustifiedTextView(Context context) {
        super(context);
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifiedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument TextView constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public JustifiedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Letters are distributed evenly throughout the width of the view.
     * If the total width of a line is less than the view width,
     * that line's width is extended.
     */
    private float drawJustified(Canvas canvas, String line, float linewidth, int baseY, float sx) {
        float eachSpace = 0;
        float x = sx;
        // Index of the first character the loop draws; it stays 2 only when two leading
        // ideographic spaces are drawn as one unit below, and is otherwise reset to 0.
        int i = 2;
        // a line starting with two spaces gets a fixed prefix drawn in front of it
        if (startsWithIndent(line)) {
            // The pen then advances by the width of a separately decoded string, and the two
            // leading spaces are cut from the line before the gap is computed.
            canvas.drawText(TextDecoder.decode(new byte[]{}, 213), x, baseY, getPaint());
            x += StaticLayout.getDesiredWidth(StringDecoder.decode(new byte[]{}, 221), getPaint());
            line = line.substring(2);
        }

        // 本行空格数目
        int spaceCount = line.length() - 1;
        // Two leading U+3000 spaces are drawn together with no added gap, so an ideographic indent
        // keeps its natural width.
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            String localStr = line.substring(0, 2);
            float tempWidth = StaticLayout.getDesiredWidth(localStr, getPaint());
            canvas.drawText(localStr, x, baseY, getPaint());
            x += tempWidth;
        } else {
            i = 0;
        }
        // 本行多出的空格长度
        float spaceWidth = viewWidth - linewidth;
        // 得到的每个空格的长度
        eachSpace = spaceWidth / spaceCount;
        // Worked example: viewWidth 300, linewidth 280, an 11-character line gives 10 gaps and
        // eachSpace 2. Each character advances x by its own width plus 2, which pushes the last
        // character toward the right edge.
        for (; i < line.length(); i++) {
            String letterStr = String.valueOf(line.charAt(i));
            float elementWidth = StaticLayout.getDesiredWidth(letterStr, getPaint());
            canvas.drawText(letterStr, x, baseY, getPaint());
            x += (elementWidth + eachSpace);
        }
        // The gap is returned so that onDraw or drawIndented can store it in extraSpacing for a
        // following drawSpaced line.
        return eachSpace;
    }

    /**
     * Resets the drawing state before each draw pass.
     */
    private void reset() {
        // Fields keep their values between draws, so without this baseY would keep growing and
        // lineIndex would start past the end on the next pass.
        baseY = 0;
        extraSpacing = 0;

        lineStart = 0;
        lineEnd = 0;
        nextLineStart = 0;
        nextLineEnd = 0;
        lineWidth = 0;

        lineText = "";
        nextLineText = "";
        lineHeight = 0;

        lineIndex = 0;
        nextLineIndex = 0;
    }

    /**
     * Returns the gap to use for an unjustified line. The total is the start x, plus each
     * character's width and one gap per character, plus the last character's width once more.
     */
    private float computeGap(String text, float spaceWidthTmp, float currentGap) {
        if (text != null && !TextUtils.isEmpty(text)) {
            String lastWord = text.substring(text.length() - 1);
            float tempWidth = StaticLayout.getDesiredWidth(lastWord, getPaint());
            float tempGap = currentGap;
            for (int i = 0; i < text.length(); i++) {
                String word = String.valueOf(text.charAt(i));
                float wordWidth = StaticLayout.getDesiredWidth(word, getPaint());
                spaceWidthTmp = spaceWidthTmp + wordWidth + tempGap;
            }
            // shrink the gap when the spaced text would overflow the view
            if (spaceWidthTmp + tempWidth >= viewWidth) {
                // If that total reaches the view width, the gap shrinks by a third once (for
                // example 3 becomes 2) without being measured again.
                tempGap = currentGap - (currentGap / 3);
            }
            return tempGap;
        }
        // Null or empty text leaves the gap unchanged.
        return currentGap;
    }

    /**
     * Draws the first two characters, such as "1.", at x 0, then lays out the remainder starting
     * just after them.
     */
    private void drawIndented(Canvas canvas, String text, float y) {
        if (text != null && !text.isEmpty() && text.length() >= 2) {
            String firstLetter = text.substring(0, 2);
            String finishText = text.substring(2);
            canvas.drawText(firstLetter, 0, y, getPaint());
            // The two characters are measured one at a time and summed, so the remainder starts
            // where per-character drawing would have left off.
            float firstLetterWidth = StaticLayout.getDesiredWidth(firstLetter.substring(0, 1), getPaint());
            float secondLetterWidth = StaticLayout.getDesiredWidth(firstLetter.substring(1, 2), getPaint());
            float delt = firstLetterWidth + secondLetterWidth;
            // The remainder is justified only if it does not end a paragraph and this is not the
            // final line; otherwise it gets the carried gap.
            if (isNotEndOfParagraph(finishText) && lineIndex != lineCount - 1) {
                extraSpacing = drawJustified(canvas, finishText, lineWidth, baseY, delt);
            } else {
                drawSpaced(canvas, finishText, delt);
            }
        }
    }

    /**
     * The indent needs more than three characters, so a line that is only two spaces plus one
     * character is not treated as indented.
     */
    private boolean startsWithIndent(String text) {
        return text.length() > 3 && text.charAt(0) == ' ' && text.charAt(1) == ' ';
    }

    /**
     * Draws a line left-aligned using the gap left in extraSpacing by the last justified line, so
     * the end of a paragraph keeps the same letter spacing.
     */
    private void drawSpaced(Canvas canvas, String text, float sx) {
        // A negative gap would overlap characters, so it is clamped to 0 before computeGap checks
        // it against the width.
        if (extraSpacing < 0) {
            extraSpacing = 0;
        }
        extraSpacing = computeGap(text, sx, extraSpacing);
        float letterSpacing = sx;
        for (int k = 0; k < text.length(); k++) {
            String word = String.valueOf(text.charAt(k));
            float tempWidth = StaticLayout.getDesiredWidth(word, getPaint());
            canvas.drawText(word, letterSpacing, baseY, getPaint());
            letterSpacing += tempWidth + extraSpacing;
        }
    }

    /**
     * Matches "1.abc", but not "1." (too short) or "12." (the second character is not a dot).
     */
    private boolean startsWithNumbering(String text) {
        if (text == null) return false;
        return !text.isEmpty() && text.length() > 2 && (Character.isDigit(text.charAt(0)) && text.charAt(1) == '.');
    }

    /**
     * A line ending in '\n' closes a paragraph and is left unjustified; empty or null text also
     * counts as an end.
     */
    private boolean isNotEndOfParagraph(String text) {
        return text != null && text.length() != 0 && text.charAt(text.length() - 1) != '\n';
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Every pass rebuilds its state from zero before reading the layout.
        reset();
        TextPaint paint = getPaint();
        // Text is drawn directly on the canvas, so the paint's color and drawable state are
        // refreshed here to follow the TextView's current state.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        // full text of the view
        String text = getText().toString();
        // The first baseline sits one text size below the top.
        baseY = (int) (baseY + getTextSize());
        AppLogger.logDebug(TextDecoder.decode(new byte[]{}, 67), StringDecoder.decode(new byte[]{}, 244) + text != null ? "" + text.length() : TextDecoder.decode(new byte[]{}, 156));
        Layout layout = getLayout();
        // There is no layout before the first layout pass, so nothing is drawn then.
        if (layout == null) {
            return;
        }

        final Paint.FontMetrics fm = paint.getFontMetrics();
        // Example: ascent -20 and descent 5 give 25; with a multiplier of 1.2 and an addition of 2
        // this becomes 32 pixels per line.
        lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
        lineHeight = (int) (lineHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        // obtaining total line count
        lineCount = layout.getLineCount();
        String message = StringDecoder.decode(new byte[]{}, 140) + lineCount;
        AppLogger.logDebug(TextDecoder.decode(new byte[]{}, 63), message);
        // getLineStart() returns the starting offset of the line at the given index
        if (lineCount == 1) {
            // A single line is drawn as-is, with no justification.
            canvas.drawText(text, 0, baseY, getPaint());
        } else if (lineCount > 1) {
            boolean justTwo = lineCount == 2;
            // getLineEnd() returns the end offset of the line at the given index
            while (lineIndex < lineCount) {
                nextLineIndex = lineIndex + 1;
                // On reaching the second-to-last line, it and the last line are drawn together and
                // the loop stops.
                if (nextLineIndex == lineCount - 1) {
                    // the last two lines are drawn together and end the pass
                    AppLogger.logDebug(TextDecoder.decode(new byte[]{}, 134), StringDecoder.decode(new byte[]{}, 49));
                    lineStart = layout.getLineStart(lineIndex);
                    lineEnd = layout.getLineEnd(lineIndex);
                    nextLineStart = layout.getLineStart(nextLineIndex);
                    nextLineEnd = layout.getLineEnd(nextLineIndex);
                    String stateStr = TextDecoder.decode(new byte[]{}, 199) + lineStart + TextDecoder.decode(new byte[]{}, 188) + lineEnd;
                    AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 198), stateStr);
                    String NStateStr = TextDecoder.decode(new byte[]{}, 35) + nextLineStart + StringDecoder.decode(new byte[]{}, 193) + nextLineEnd + StringDecoder.decode(new byte[]{}, 136) + (nextLineEnd - nextLineStart);
                    AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 214), NStateStr);
                    // When the last line has fewer than three characters, one character moves down
                    // to it. For example, lines "abcdefgh" (0–8) and "ij" (8–10) become "abcdefg"
                    // and "hij", and lineWidth is measured over the shortened range.
                    if (nextLineEnd - nextLineStart < 3) {
                        AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 158), StringDecoder.decode(new byte[]{}, 208));
                        lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd - 1, getPaint());
                        lineText = text.substring(lineStart, lineEnd - 1);
                        nextLineText = text.substring(nextLineStart - 1, nextLineEnd);
                        String zhuangtai = StringDecoder.decode(new byte[]{}, 131) + nextLineText + StringDecoder.decode(new byte[]{}, 62) + lineText + StringDecoder.decode(new byte[]{}, 143) + lineWidth;
                        AppLogger.logDebug(TextDecoder.decode(new byte[]{}, 226), zhuangtai);
                    } else {
                        AppLogger.logDebug(TextDecoder.decode(new byte[]{}, 198), StringDecoder.decode(new byte[]{}, 220));
                        lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                        lineText = text.substring(lineStart, lineEnd);
                        nextLineText = text.substring(nextLineStart, nextLineEnd);
                        String zhuangtai = StringDecoder.decode(new byte[]{}, 11) + nextLineText + TextDecoder.decode(new byte[]{}, 27) + lineText + TextDecoder.decode(new byte[]{}, 161) + lineWidth;
                        AppLogger.logDebug(TextDecoder.decode(new byte[]{}, 144), zhuangtai);
                    }
                    if (justTwo && startsWithNumbering(lineText)) {
                        AppLogger.logDebug(TextDecoder.decode(new byte[]{}, 208), StringDecoder.decode(new byte[]{}, 190));
                        AppLogger.logDebug(TextDecoder.decode(new byte[]{}, 167), TextDecoder.decode(new byte[]{}, 197) + lineText + StringDecoder.decode(new byte[]{}, 147) + lineWidth + TextDecoder.decode(new byte[]{}, 65) + baseY);
                        drawIndented(canvas, lineText, baseY);
                    } else if (isNotEndOfParagraph(lineText)) {
                        // The gap this returns is kept so that the last line can reuse it.
                        extraSpacing = drawJustified(canvas, lineText, lineWidth, baseY, 0);
                    } else {
                        drawSpaced(canvas, lineText, 0);
                    }
                    baseY += lineHeight;
                    // The last line is never justified; it reuses the penultimate line's gap,
                    // shrunk by computeGap if it would overflow.
                    drawSpaced(canvas, nextLineText, 0);
                    // Breaking here ends the pass, because both remaining lines have now been
                    // drawn.
                    break;
                } else {
                    lineStart = layout.getLineStart(lineIndex);
                    lineEnd = layout.getLineEnd(lineIndex);
                    lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                    AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 168), TextDecoder.decode(new byte[]{}, 126) + (lineEnd - lineStart) + TextDecoder.decode(new byte[]{}, 5) + lineStart + TextDecoder.decode(new byte[]{}, 10) + lineEnd);
                    lineText = text.substring(lineStart, lineEnd);
                    // Numbered indentation is applied only to the very first line of the text.
                    if (lineIndex == 0 && startsWithNumbering(lineText)) {
                        AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 120), TextDecoder.decode(new byte[]{}, 229));
                        AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 104), StringDecoder.decode(new byte[]{}, 92) + lineText + TextDecoder.decode(new byte[]{}, 149) + lineWidth + TextDecoder.decode(new byte[]{}, 92) + baseY);
                        drawIndented(canvas, lineText, baseY);
                    } else if (isNotEndOfParagraph(lineText) && lineIndex != lineCount - 1) {
                        extraSpacing = drawJustified(canvas, lineText, lineWidth, baseY, 0);
                    } else {
                        drawSpaced(canvas, lineText, 0);
                    }
                    // Every line advances the baseline by the same lineHeight, whatever its
                    // content.
                    baseY += lineHeight;
                }
                lineIndex++;
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout is left entirely to TextView; only drawing is changed.
        super.onLayout(changed, left, top, right, bottom);
    }
}
