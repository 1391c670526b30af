/*
 * On DOWN the row under the finger and the width of its last child are recorded, and a move that
 * is mostly horizontal and past the touch slop is intercepted, which takes the gesture from the
 * row's children. onTouchEvent then drags that row by its scroll offset. On release it starts the
 * shared Scroller, which computeScroll steps frame by frame on the last touched row. openItem
 * remembers the row left open, so a DOWN on another row can shut it first.
 */
package com.my.xze.utils.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose rows slide left to show a menu (e.g. a delete button). A row is a ViewGroup
 * whose last child is the menu, laid out just past the right edge; a horizontal drag scrolls the
 * row by up to the menu's width, and on release it snaps open (past half way) or shut. One row is
 * open at a time; touching elsewhere or {@link #closeMenu()} shuts it.
 */
public class SlideRecyclerView extends RecyclerView {

    private final int touchSlop;
    private final Scroller scroller;
    /**
     * downX and downY anchor the slop test for the whole gesture; lastX is the previous point, so
     * each move scrolls by its own step.
     */
    private float downX, downY, lastX;
    /**
     * The row under the latest DOWN, or null when it has fewer than two children; it is the only
     * row computeScroll animates.
     */
    private ViewGroup touchedItem;
    private ViewGroup openItem;
    private int menuWidth;
    private boolean sliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /** Shuts the open row at once. */
    public void closeMenu() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (openItem != null) {
            openItem.scrollTo(0, 0);
            openItem = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = y;
                sliding = false;
                // A new touch stops the previous row's snap and jumps it to where the snap would
                // have ended, because computeScroll moves on to the new row.
                if (touchedItem != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                    touchedItem.scrollTo(scroller.getFinalX(), 0);
                }
                View child = findChildViewUnder(x, y);
                touchedItem = child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 1
                        ? (ViewGroup) child : null;
                menuWidth = touchedItem == null ? 0
                        : touchedItem.getChildAt(touchedItem.getChildCount() - 1).getWidth();
                // Intercepting this DOWN shuts the other row and keeps the whole gesture away from
                // the touched row's children, so the tap does not also click them.
                if (openItem != null && openItem != touchedItem) {
                    closeMenu();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX, dy = y - downY;
                if (touchedItem != null && menuWidth > 0 && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(dy)) {
                    sliding = true;
                    // The drag follows from this point, so the row does not jump by the slop
                    // distance already travelled.
                    lastX = x;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the scroll offset and pulls the menu in; with
                // menuWidth 200 and offset 150, a step of 80 px to the left gives 230, which is
                // clamped to 200.
                int target = (int) (touchedItem.getScrollX() + lastX - e.getX());
                touchedItem.scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                int from = touchedItem.getScrollX();
                // Past half way opens: with menuWidth 200, an offset of 101 animates +99 to 200,
                // while 100 animates -100 back to 0.
                boolean open = from > menuWidth / 2;
                openItem = open ? touchedItem : null;
                scroller.startScroll(from, 0, (open ? menuWidth : 0) - from, 0);
                invalidate();
                break;
            default:
                break;
        }
        // While sliding every event is consumed here, so the list does not also scroll vertically.
        return true;
    }

    @Override
    public void computeScroll() {
        if (touchedItem != null && scroller.computeScrollOffset()) {
            touchedItem.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
