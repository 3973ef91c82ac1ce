/*
 * A ViewPager whose swiping can be switched off, limited to one direction, or left free, and which
 * reports single taps. Both touch callbacks pass each event through isSwipeAllowed and the
 * scrollEnabled flag before ViewPager's own handling. The intercept path first feeds each event to
 * a GestureDetector, which fires the tap listener on a confirmed single tap. canScroll lets an
 * ImageViewTouchScroll child decide, from the drag distance, whether it takes a horizontal drag
 * before the pager pages.
 */
package gr.zaltelin.di.madgik.fernweh.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScrollableViewPager extends ViewPager {

    public static final String TAG = ScrollableViewPager.class.getSimpleName();

    private boolean scrollEnabled = true;
    private SwipeDirection direction;
    private float initialXValue;
    private OnTapListener mOnTapListener;

    private void init() {
        // The detector is created in init, which both constructors call, so it exists before any
        // touch event arrives.
        mGesture = new GestureDetector(
                getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mOnTapListener != null) mOnTapListener.onTap();
                        return true;
                    }
                });
        // Swiping starts unrestricted in both directions.
        direction = SwipeDirection.all;
    }

    public ScrollableViewPager(Context context) {
        super(context);
        init();
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public interface OnTapListener {
        void onTap();
    }

    public void enableScroll() {
        this.scrollEnabled = true;
    }

    public void disableScroll() {
        this.scrollEnabled = false;
    }

    public void setAllowedSwipeDirection(SwipeDirection direction) {
        this.direction = direction;
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        mOnTapListener = onTapListener;
    }

    private GestureDetector mGesture;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // isSwipeAllowed is evaluated first, so it still records the down position even while
        // scrolling is disabled. ViewPager's own handling runs only when both checks pass;
        // otherwise the event is reported as not consumed.
        return isSwipeAllowed(ev) && scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The gesture detector is called first and unconditionally, so taps are still detected
        // while swiping is disabled. When the detector reports an event as handled, the pager does
        // not intercept it.
        return !mGesture.onTouchEvent(ev) && isSwipeAllowed(ev) && scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ImageViewTouchScroll) {
            // With scrolling disabled the image child reports that it cannot scroll; otherwise its
            // own canScroll(dx) decides.
            return scrollEnabled && ((ImageViewTouchScroll) v).canScroll(dx);
        }
        else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

    /**
     * Compares each move against the x position of the last down event. Example with direction
     * right: down at x=100, move to x=140 gives diffX=40, which is blocked; a move to x=60 gives
     * diffX=-40, which is allowed.
     */
    private boolean isSwipeAllowed(MotionEvent event) {
        if (direction == SwipeDirection.all) return true;

        if (direction == SwipeDirection.none)
            //disable any swipe
            return false;

        // The down event is always allowed, because it only stores the starting x used by later
        // moves.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialXValue = event.getX();
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                float diffX = event.getX() - initialXValue;
                if (diffX > 0 && direction == SwipeDirection.right) {
                    // swipe from left to right detected
                    return false;
                } else if (diffX < 0 && direction == SwipeDirection.left) {
                    // swipe from right to left detected
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Events other than down and move, and moves in the permitted direction, fall through to
        // allowed.
        return true;
    }

    enum SwipeDirection {
        /**
         * left blocks right-to-left moves, right blocks left-to-right moves, none blocks every
         * swipe and all blocks none.
         */
        all, left, right, none;
    }

}
