package gr.zaltelin.di.madgik.fernweh.player;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Image view that supports zoom and pan gestures.
 * Overrides canScroll to support scrolling only within the image bounds.
 */
public class ImageViewTouchScroll extends ImageViewTouch {

    public ImageViewTouchScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewTouchScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canScroll(int direction) {
        RectF bitmapRect = getBitmapRect();

        // add the pan translation to the rectangle to detect possible over scrolling
        updateRect(bitmapRect, mScrollPoint);

        Rect drawableRect = new Rect();
        // Screen coordinates of the visible part of this view, compared edge by edge with the
        // translated bitmap rectangle.
        getGlobalVisibleRect(drawableRect);

        if (null == bitmapRect) {
            return false;
        }

        // Returns true only when the image edge lies beyond the view edge by more than 1 pixel, so
        // sub-pixel rounding does not count as room to scroll.
        if (bitmapRect.right >= drawableRect.right && direction < 0) {
            return (Math.abs(bitmapRect.right - drawableRect.right) > 1);
        }

        // Positive direction checks the left edges; any other case, including direction 0, returns
        // false.
        return bitmapRect.left <= drawableRect.left && direction > 0
                && (Math.abs(bitmapRect.left - drawableRect.left) > 1);
    }

    @Override
    public void setMinScale(float min) {
        super.setMinScale(min);
    }

    @Override
    public void setMaxScale(float max) {
        super.setMaxScale(max);
    }
}
