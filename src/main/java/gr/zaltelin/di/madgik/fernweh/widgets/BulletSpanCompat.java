package gr.zaltelin.di.madgik.fernweh.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * Bullet list marker that works the same on every API level: a filled dot in the text colour,
 * drawn on the first line of the span, followed by the gap. The platform BulletSpan only takes a
 * radius from API 28, so this span draws its own dot.
 */
public class BulletSpanCompat implements LeadingMarginSpan {

    private static final int BULLET_RADIUS = 4;

    private final int mGapWidth;

    /**
     * The gap is in pixels and comes after the dot; HtmlTagHandler passes 30 per nesting level.
     */
    public BulletSpanCompat(int gapWidth) {
        mGapWidth = gapWidth;
    }

    /**
     * The same margin on every line, so wrapped lines line up with the text after the dot.
     */
    @Override
    public int getLeadingMargin(boolean first) {
        // For example, a gap of 30 gives 2 * 4 + 30 = 38 pixels.
        return 2 * BULLET_RADIUS + mGapWidth;
    }

    /**
     * Draws only on the line where the span starts, centred between that line's top and bottom.
     * dir is -1 for right-to-left text, which puts the dot on the right edge.
     */
    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first,
                                  Layout layout) {
        // getSpanStart is -1 when this span is not attached, so nothing is drawn then.
        if (!(text instanceof Spanned) || ((Spanned) text).getSpanStart(this) != start) {
            return;
        }
        // The paint is shared with the text, so its style is put back after the dot.
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        // In left-to-right text x is the left edge and the dot spans x to x + 8. In right-to-left
        // text x is the right edge and the dot spans x - 8 to x.
        canvas.drawCircle(x + dir * BULLET_RADIUS, (top + bottom) / 2f, BULLET_RADIUS, paint);
        paint.setStyle(oldStyle);
    }
}
