/*
 * Shows a draggable crop box over a view area inset by margins: initView prepares one white stroke
 * paint, onMeasure or setMargins sizes the view and resets the box to the whole inner area,
 * onTouchEvent moves or resizes it, and onDraw paints its border, thirds grid and corner marks.
 * Touch handling shares the crop edges, the drag flags and the last touch point between events. A
 * fixed width-to-height ratio, when set, makes each drag recompute the other dimension. getCutArea
 * reports the box relative to the inner area's top-left corner.
 */
package com.cyranor.image.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyranor.utilslibrary.R;

/**
 * 图片裁剪的拖动视图
 */
public class CropCoverView extends View {

    private static final String TAG = "ImageCropView";

    public CropCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CropCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CropCoverView(Context context) {
        super(context);
        initView();
    }

    /**
     * Insets from the view edges; every bounds check uses them, as in viewWidth - rightMargin for
     * the right limit.
     */
    private float leftMargin;
    private float topMargin;
    private float rightMargin;
    private float bottomMargin;

    /**
     * Measured size, zero until the first onMeasure or setMargins; onMeasure treats zero as not
     * yet initialised.
     */
    private int viewWidth;
    private int viewHeight;

    private Paint paint;

    //角标线粗细
    private int cornerLineWidth;
    //边框线粗细
    private int borderWidth;
    //裁剪边框线的起始位置以及结束位置
    private float cropLeft, cropRight, cropTop, cropBottom;
    /**
     * Each move computes its delta from this point and then overwrites it, so deltas are per
     * event, not per gesture.
     */
    private float lastTouchX, lastTouchY;
    /**
     * One tenth of the view width: the reach for grabbing an edge, the corner mark length, and
     * half the minimum box side (width 1080 gives 108, minimum side 216).
     */
    private int handleSize;
    private boolean isDraggingCrop;
    /**
     * Set on touch down and cleared on up or cancel; at most one horizontal and one vertical edge,
     * so a touch near a corner grabs two edges.
     */
    private boolean isDraggingLeft, isDraggingTop, isDraggingRight, isDraggingBottom;

    /**
     * Added into every move delta; nothing in this class changes them from zero.
     */
    private float touchOffsetX = 0.0f, touchOffsetY = 0.0f;

    private boolean resizeEnabled = true;
    /**
     * Width divided by height; exactly -1 means free resizing.
     */
    private float aspectRatio = -1.0f;

    /**
     * Dimension resources are truncated to whole pixels; the single paint is shared by every
     * drawing step, which switches its stroke width.
     */
    private void initView(){
        cornerLineWidth = (int)getResources().getDimension(R.dimen.dp3);
        borderWidth = (int)getResources().getDimension(R.dimen.dp1);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }


    /**
     * Coordinates are in view pixels and are not checked against margins or the minimum size; if
     * called before the first measure, onMeasure will reset the box.
     */
    public void setCropRect(float l, float t, float r, float b){
        cropLeft = l;
        cropRight = r;
        cropTop = t;
        cropBottom = b;
        invalidate();
    }


    /**
     * Example: leftMargin 40 and cropLeft 140 give a left value of 100 in inner-area coordinates.
     */
    public float[] getCutArea(){
        return new float[]{
                cropLeft - leftMargin,
                cropTop - topMargin,
                cropRight - leftMargin,
                cropBottom - topMargin
        };
    }

    /**
     * Inner area height, truncated to int.
     */
    public int getRectHeight(){
        return (int)(viewHeight - topMargin - bottomMargin);
    }

    public int getRectWidth(){
        return (int)(viewWidth - leftMargin - rightMargin);
    }

    /**
     * The border stroke is set again on each frame because drawCropGrid leaves the paint at the
     * corner stroke width.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制裁剪边框
        paint.setStrokeWidth(borderWidth);
        canvas.drawRect(cropLeft, cropTop, cropRight, cropBottom, paint);
        // 绘制裁剪框内的网格线和角标
        drawCropGrid(canvas, cropLeft, cropTop, cropRight, cropBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure resets the box, so later layout passes keep the user's selection,
        // but size changes are not picked up unless setMargins is called.
        if(viewWidth == 0){
            updateLayoutBounds();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed so the gesture stays with this view, and the box does not
        // change.
        if (!resizeEnabled) return true;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                // Left is tested before right and top before bottom, so the nearer-listed edge
                // wins when a touch is within reach of both.
                if (Math.abs(cropLeft - lastTouchX) < handleSize) {
                    isDraggingLeft = true;
                } else if (Math.abs(cropRight - lastTouchX) < handleSize) {
                    isDraggingRight = true;
                }
                if (Math.abs(cropTop - lastTouchY) < handleSize) {
                    isDraggingTop = true;
                } else if (Math.abs(cropBottom - lastTouchY) < handleSize) {
                    isDraggingBottom = true;
                }
                // A touch away from every edge, inside or outside the box, moves the whole box.
                if (!isDraggingLeft && !isDraggingTop && !isDraggingRight && !isDraggingBottom) {
                    isDraggingCrop = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float touchX = event.getX();
                float touchY = event.getY();
                float dx = touchX - lastTouchX + touchOffsetX;
                float dy = touchY - lastTouchY + touchOffsetY;
                if (isDraggingCrop) {
                    cropLeft += dx;
                    cropRight += dx;
                    cropTop += dy;
                    cropBottom += dy;
                    // An out-of-bounds step is undone rather than clamped, per axis, so a diagonal
                    // drag against one side still slides along the other, and the box can stop up
                    // to one step short of the margin.
                    if(cropLeft < leftMargin || cropRight > viewWidth - rightMargin){
                        cropLeft -= dx;
                        cropRight -= dx;
                    }

                    if(cropTop < topMargin || cropBottom > viewHeight - bottomMargin){
                        cropTop -= dy;
                        cropBottom -= dy;
                    }
                } else if (resizeEnabled) {
                    if (isDraggingLeft) {
                        cropLeft += dx;
                        if(cropLeft < leftMargin){
                            cropLeft = leftMargin;
                        }
                        // The minimum width check runs after the margin clamp, so it wins when
                        // both apply.
                        if(cropLeft > cropRight - handleSize * 2){
                            cropLeft = cropRight - handleSize * 2;
                        }
                    } else if (isDraggingRight) {
                        cropRight += dx;
                        if(cropRight > viewWidth - rightMargin){
                            cropRight = viewWidth - rightMargin;
                        }
                        if(cropRight < cropLeft + handleSize * 2){
                            cropRight = cropLeft + handleSize * 2;
                        }

                    }
                    // Height follows width: ratio 1.5 and width 300 put the bottom 200 below the
                    // top.
                    if (aspectRatio != -1) {
                        // 如果有固定宽高比例要求，则根据宽度自动调整高度
                        boolean isEdge = false;
                        cropBottom = cropTop + (cropRight - cropLeft) / aspectRatio;
                        if(cropBottom > viewHeight - bottomMargin){
                            cropBottom = viewHeight - bottomMargin;
                            isEdge = true;
                        }
                        if(cropBottom < cropTop + handleSize * 2){
                            cropBottom = cropTop + handleSize * 2;
                            isEdge = true;
                        }
                        // When the height was clamped, the width is rebuilt as height times ratio
                        // (the local named height holds that width) and the dragged edge moves; if
                        // that crosses a margin, both edges shift. Example: ratio 2, top 0, bottom
                        // limit 300, width 800 asks for height 400, gets 300, so width becomes
                        // 600.
                        if(isEdge){
                            float height = (cropBottom - cropTop) * aspectRatio;
                            if(isDraggingLeft){
                                cropLeft = cropRight - height;
                                if(cropLeft < leftMargin){
                                    cropLeft = leftMargin;
                                    cropRight = cropLeft + height;
                                }
                            } else if(isDraggingRight){
                                cropRight = cropLeft + height;
                                if(cropRight > viewWidth - rightMargin){
                                    cropRight = viewWidth - rightMargin;
                                    cropLeft = cropRight - height;
                                }
                            }
                        }
                    }
                    // Vertical edges are handled after the width pass, so a corner drag applies
                    // both.
                    if (isDraggingTop) {
                        cropTop += dy;
                        if(cropTop < topMargin){
                            cropTop = topMargin;
                        }

                        if(cropTop > cropBottom - handleSize * 2){
                            cropTop = cropBottom - handleSize * 2;
                        }
                    } else if (isDraggingBottom) {
                        cropBottom += dy;
                        if(cropBottom > viewHeight - bottomMargin){
                            cropBottom = viewHeight - bottomMargin;
                        }
                        if(cropBottom < cropTop + handleSize * 2){
                            cropBottom = cropTop + handleSize * 2;
                        }
                    }
                    // Width follows height, so after any resize the width equals height times
                    // ratio unless a limit clamped it again.
                    if (aspectRatio != -1) {
                        // 如果有固定宽高比例要求，则根据高度自动调整宽度
                        boolean isEdge = false;
                        cropRight = cropLeft + (cropBottom - cropTop) * aspectRatio;
                        if(cropRight > viewWidth - rightMargin){
                            cropRight = viewWidth - rightMargin;
                            isEdge = true;
                        }
                        if(cropRight < cropLeft + handleSize * 2){
                            cropRight = cropLeft + handleSize * 2;
                            isEdge = true;
                        }
                        if(isEdge){
                            // The local named width holds the height derived from the clamped
                            // width.
                            float width = (cropRight - cropLeft) / aspectRatio;
                            if(isDraggingTop){
                                cropTop = cropBottom - width;
                                if(cropTop < topMargin){
                                    cropTop = topMargin;
                                    cropBottom = cropTop + width;
                                }
                            } else if(isDraggingBottom){
                                cropBottom = cropTop + width;
                                if(cropBottom > viewHeight - bottomMargin){
                                    cropBottom = viewHeight - bottomMargin;
                                    cropTop = cropBottom - width;
                                }
                            }
                        }
                    }
                }
                invalidate();
                lastTouchX = touchX;
                lastTouchY = touchY;
                return true;
            // Clearing every flag makes the next touch down choose its drag mode afresh.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDraggingLeft = false;
                isDraggingRight = false;
                isDraggingTop = false;
                isDraggingBottom = false;
                isDraggingCrop = false;
                return true;
        }
        return true;
    }

    private void drawCropGrid(Canvas canvas, float left, float top, float right, float bottom) {
        // 设置网格线和角标的画笔宽度
        paint.setStrokeWidth(1.0f);
        // 绘制网格线
        float cellWidth = (right - left) / 3;
        canvas.drawLine(left + cellWidth, top, left + cellWidth, bottom, paint);
        canvas.drawLine(left + cellWidth * 2, top, left + cellWidth * 2, bottom, paint);
        float cellHeight = (bottom - top) / 3;
        canvas.drawLine(left, top + cellHeight, right, top + cellHeight, paint);
        canvas.drawLine(left, top + cellHeight * 2, right, top + cellHeight * 2, paint);

        // 设置角标的画笔宽度
        paint.setStrokeWidth(cornerLineWidth);
        // 绘制四个角标
        canvas.drawLine(left - cornerLineWidth / 2, top, left + handleSize, top, paint);
        // Each corner is two arms handleSize long; horizontal arms start cornerLineWidth / 2
        // (integer division) outside the edge so the thick strokes overlap at the corner.
        canvas.drawLine(left, top, left, top + handleSize, paint);
        canvas.drawLine(right + cornerLineWidth / 2, top, right - handleSize, top, paint);
        canvas.drawLine(right, top, right, top + handleSize, paint);
        canvas.drawLine(left, bottom, left, bottom - handleSize, paint);
        canvas.drawLine(left - cornerLineWidth / 2, bottom, left + handleSize, bottom, paint);
        canvas.drawLine(right + cornerLineWidth / 2, bottom, right - handleSize, bottom, paint);
        canvas.drawLine(right, bottom, right, bottom - handleSize, paint);
    }

    /**
     * False disables moving as well as resizing, because onTouchEvent returns before any drag.
     */
    public void setEnableChangedSize(boolean enable){
        resizeEnabled = enable;
    }

    /**
     * Takes effect on the next move event; the current box is not reshaped. Pass -1 for free
     * resizing.
     */
    public void setRatio(float ratio){
        aspectRatio = ratio;
    }


    /**
     * Resets the box to the whole inner area; called before measuring, it sees zero size, and the
     * first onMeasure then recomputes.
     */
    public void setMargins(float left, float top, float right, float bottom){
        leftMargin = left;
        topMargin = top;
        rightMargin = right;
        bottomMargin = bottom;
        updateLayoutBounds();
        invalidate();
    }


    /**
     * Reads the measured size, so it needs a completed measure to give non-zero bounds.
     */
    private void updateLayoutBounds(){
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        handleSize = viewWidth / 10;
        cropLeft = leftMargin;
        cropRight = viewWidth - rightMargin;
        cropTop = topMargin;
        cropBottom = viewHeight - bottomMargin;
    }

}
