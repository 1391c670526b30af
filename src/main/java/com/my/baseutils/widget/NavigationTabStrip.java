/*
 * Draws one equal-width cell per entry of titles, colours the entry at index, and places the strip
 * at stripPosition, which is a fractional cell number. A ViewPager given to setViewPager drives
 * the three listener methods: scrolling moves stripPosition, a selection moves index, and the idle
 * state snaps the strip back onto index. A tap picks the cell under the finger, tells the pager if
 * there is one, and selects that cell here too, so the strip also works with no pager. The setters
 * store their value and ask for a redraw.
 */
package com.my.baseutils.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles in equal cells over a ViewPager. The selected title takes the active colour,
 * the others the inactive one, and a strip (a line or a point) in the active colour marks it and
 * follows the pager while it scrolls. Tapping a title shows its page.
 */
public class NavigationTabStrip extends View implements ViewPager.OnPageChangeListener {

    public enum StripType {
        LINE, POINT
    }

    /**
     * Text is drawn anti-aliased; the paint's colour is switched per title while drawing.
     */
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Converts dp to pixels for the 16dp of vertical room, the 2.5dp point radius and the 2dp
     * line.
     */
    private final float density;

    /**
     * Starts empty so onDraw and onTouchEvent can return early instead of dividing by zero cells.
     */
    private String[] titles = new String[0];
    private ViewPager viewPager;
    private StripType stripType = StripType.LINE;
    private int activeColor = 0xFF333333;
    private int inactiveColor = 0xFF949494;
    /**
     * The cell drawn in activeColor. It can differ from the strip's cell while the pager is being
     * dragged.
     */
    private int index;
    /** Where the strip is, in cells: index plus the pager's scroll offset. */
    private float stripPosition;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Centred text lets onDraw pass the middle of a cell as x.
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Keeps the array itself, not a copy. The cell width is recomputed from its length on every
     * draw.
     */
    public void setTitles(String... titles) {
        this.titles = titles;
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        titlePaint.setTypeface(typeface);
        invalidate();
    }

    public void setStripType(StripType stripType) {
        this.stripType = stripType;
        invalidate();
    }

    public void setActiveColor(int color) {
        activeColor = color;
        invalidate();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        invalidate();
    }

    /** Follows the pager from now on and shows page {@code index}. */
    public void setViewPager(ViewPager viewPager, int index) {
        // The old pager is detached first so that its scrolling no longer moves this strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // The pager is moved before select, and select then puts both the colour and the strip on
        // the cell at once, without waiting for a scroll callback.
        viewPager.setCurrentItem(index);
        select(index);
    }

    /**
     * Sets index and stripPosition together, so the strip jumps straight to the cell without
     * animating.
     */
    private void select(int index) {
        this.index = index;
        stripPosition = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = titlePaint.getFontMetrics();
        // Text height (descent minus the negative ascent) plus 16dp plus padding. For example,
        // 40px of text at density 2 gives 40 + 32 = 72px before padding. resolveSize then keeps
        // this height within the parent's spec.
        int wanted = (int) (fm.descent - fm.ascent + 16 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.length == 0) return;
        // For example, a 1080px width with 4 titles gives 270px cells, with text centres at 135,
        // 405, 675 and 945.
        float cell = (float) getWidth() / titles.length;
        Paint.FontMetrics fm = titlePaint.getFontMetrics();
        // ascent is negative, so this baseline centres the text over the full view height, padding
        // included.
        float baseline = (getHeight() - (fm.descent + fm.ascent)) / 2f;
        for (int i = 0; i < titles.length; i++) {
            titlePaint.setColor(i == index ? activeColor : inactiveColor);
            canvas.drawText(titles[i], cell * i + cell / 2f, baseline, titlePaint);
        }
        stripPaint.setColor(activeColor);
        // A fractional position slides the strip between cells. Position 1.5 with 270px cells
        // gives 1.5 × 270 + 135 = 540.
        float center = cell * stripPosition + cell / 2f;
        if (stripType == StripType.POINT) {
            // The dot's centre sits two radii above the bottom padding edge, so there is one
            // radius of gap under the dot.
            float r = 2.5f * density;
            canvas.drawCircle(center, getHeight() - getPaddingBottom() - r * 2, r, stripPaint);
        } else {
            // A quarter of the cell on each side, so the line spans the middle half of the cell
            // and is 2dp tall on the bottom padding edge.
            float half = cell / 4f;
            float bottom = getHeight() - getPaddingBottom();
            canvas.drawRect(center - half, bottom - 2 * density, center + half, bottom, stripPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no titles lets the touch go to the views behind.
        if (titles.length == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Truncating x divided by the cell width gives the cell number. The clamp covers a
            // finger lifted outside the view: x = -300 with 270px cells gives -1, which becomes 0.
            int tapped = (int) (event.getX() / ((float) getWidth() / titles.length));
            tapped = Math.max(0, Math.min(titles.length - 1, tapped));
            if (viewPager != null) {
                viewPager.setCurrentItem(tapped);
            }
            select(tapped);
        }
        // Consuming every action, ACTION_DOWN included, is what makes the view receive the later
        // ACTION_UP.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Follows the drag: page 2 scrolled 0.25 of the way gives 2.25.
        stripPosition = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Only the colour changes here. The strip keeps following onPageScrolled.
        index = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once the pager settles, any leftover fraction is dropped and the strip rests exactly on
        // the selected cell.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            stripPosition = index;
            invalidate();
        }
    }
}
