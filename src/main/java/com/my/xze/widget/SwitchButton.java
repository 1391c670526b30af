/*
 * A switch view that keeps one checked flag, drawn as a track with a knob at one end. setChecked
 * is the only place the flag changes. It skips calls that change nothing, redraws, and then tells
 * the listener. toggle and performClick both go through it, so a tap, a toggle call and a direct
 * set all notify the listener the same way. onMeasure asks for 44×24 dp unless the parent fixes
 * the size.
 */
package com.my.xze.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.my.app.R;

/**
 * An on/off switch: a rounded track (sb_checkedColor when on, grey when off) with a white knob at
 * its right or left end. A click flips it; every change of state is reported to the listener.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    /**
     * Track colour while off. The colour for on comes from the layout attribute.
     */
    private static final int UNCHECKED_COLOR = 0xFFDDDDDD;

    /**
     * One Paint and one RectF are reused on every draw, so onDraw allocates nothing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Read once in the constructor and final, so the on colour cannot change after the view is
     * built.
     */
    private final int checkedColor;
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        // The second argument is used when the layout does not set sb_checkedColor.
        checkedColor = a.getColor(R.styleable.SwitchButton_sb_checkedColor, 0xFF7B61FF);
        a.recycle();
        // A plain View ignores taps unless it is clickable, so without this performClick would
        // never run and the switch could not be flipped by touch.
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged state returns early with no redraw and no callback, so a listener that sets
        // the same value again does not recurse.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so the OnClickListener and the checked
        // listener both see the new state.
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default unless the spec is exact or caps it lower; at density 3
        // the default is 132×72 px.
        setMeasuredDimension(resolveSize((int) (44 * density), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw because the size and padding may have changed since the last one.
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // Half the height makes both ends of the track semicircles; for a 72 px track the radius
        // is 36.
        float radius = track.height() / 2f;
        paint.setColor(checked ? checkedColor : UNCHECKED_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        // The knob radius is 5/6 of the track radius: with radius 36 the inset is 6 and the knob
        // radius is 30, leaving a 6 px rim.
        float inset = radius / 6f;
        // The knob centre sits one radius in from the right end when on and from the left end when
        // off, so it is centred in that end's semicircle.
        float cx = checked ? track.right - radius : track.left + radius;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, track.centerY(), radius - inset, paint);
    }
}
