/*
 * Draws the drawable clipped to a circle or rounded rectangle with an optional border, picked by
 * the type attribute read once in init. onDraw converts the drawable to a Bitmap and caches a
 * BitmapShader for it. It then scales the shader to the area inside the border, strokes the
 * border, shifts the canvas by the border width and fills the shape with the shader. With
 * TYPE_NONE or no bitmap, it draws as a plain ImageView.
 */
package com.my.xze.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.my.app.R

class CircleImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(
    context, attrs
) {
    //TYPES
    companion object {
        val TYPE_NONE: Int = 0
        val TYPE_CIRCLE: Int = 1
        val TYPE_ROUNDED_RECT: Int = 2

        /**
         * With TYPE_NONE as the default, a view without the type attribute draws like a plain
         * ImageView.
         */
        private val DEFAULT_TYPE: Int = TYPE_NONE
        private const val DEFAULT_RECT_ROUND_RADIUS: Int = 0 // dip
        private const val DEFAULT_BORDER_WIDTH: Int = 0 // dip
        private const val DEFAULT_BORDER_COLOR: Int = Color.TRANSPARENT
    }

    //ATTRS
    private val mType: Int
    private var mRawBitmap: Bitmap? = null //原始图片 用于缓存 判断是否更新Shader

    //Colorful
    private var mBorderColor: Int //border
    private var mBorderWidth: Int
    //OTHER
    private val mPaintBitmap: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPaintBorder: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    //Rounded Rect
    private val mRectRoundRadius: Int
    private val mRectBitmap: RectF = RectF() //border的绘制范围
    private val mRectBorder: RectF = RectF() //bitmap的绘制范围

    //POOL
    private val mMatrix: Matrix = Matrix()
    private var mShader: BitmapShader? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView)

        mType = array.getInt(R.styleable.CircleImageView_type, DEFAULT_TYPE)
        mBorderColor = array.getColor(R.styleable.CircleImageView_borderColor, DEFAULT_BORDER_COLOR)
        mBorderWidth =
            array.getDimensionPixelSize(R.styleable.CircleImageView_borderWidth, dip2px(DEFAULT_BORDER_WIDTH))
        mRectRoundRadius =
            array.getDimensionPixelSize(R.styleable.CircleImageView_rectRoundRadius, dip2px(DEFAULT_RECT_ROUND_RADIUS))
        array.recycle()
    }

    // dip -> px
    private fun dip2px(dipVal: Int): Int {
        val scale = resources.displayMetrics.density
        // The result is rounded to the nearest pixel: 2 dip at density 2.75 gives 5.5 + 0.5, which
        // is 6 px.
        return (dipVal * scale + 0.5f).toInt()
    }

 /**
  * 根据不同的Drawable获取Bitmap对象
 */
    private fun getBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null

        var bitmap: Bitmap? = null
        // Only BitmapDrawable and ColorDrawable are handled; any other drawable yields null, and
        // onDraw falls back to normal drawing.
        if (drawable is BitmapDrawable) {
            bitmap = drawable.bitmap
        } else if (drawable is ColorDrawable) {
            val bound = drawable.bounds
            val width = bound.right - bound.left
            val height = bound.bottom - bound.top
            val color = drawable.color

            // Fills a bitmap the size of the drawable's bounds with its colour; a new bitmap is
            // made on every call.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawARGB(Color.alpha(color), Color.red(color),
                    Color.green(color), Color.blue(color))
        }
        return bitmap
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = getBitmap(drawable)

        if (bitmap == null || mType == TYPE_NONE) {
            super.onDraw(canvas)
            return
        }

        val w = width
        val h = height
        val m = minOf(w, h)

        // A circle uses a square of the shorter side, and a rounded rect uses the full view.
        val sw = if (mType == TYPE_CIRCLE) m.toFloat() else w.toFloat()
        val sh = if (mType == TYPE_CIRCLE) m.toFloat() else h.toFloat()
        val bd = mBorderWidth.toFloat()
        val bh = mBorderWidth / 2f
        val bw = 2f * mBorderWidth

        // The shader is rebuilt only when the bitmap reference changes, so an unchanged
        // BitmapDrawable reuses it across draws.
        if (mShader == null || bitmap != mRawBitmap) {
            mRawBitmap = bitmap
            mShader = BitmapShader(bitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }

        val bitmapShader = mShader
        if (bitmapShader != null) {
            // Fits the bitmap inside a border on both sides: for a 100 px circle with a 4 px
            // border, it spans 92 px.
            mMatrix.setScale((sw - bw) / bitmap.width, (sh - bw) / bitmap.height)
            bitmapShader.setLocalMatrix(mMatrix)
        }

        mPaintBitmap.setShader(mShader)

        mPaintBorder.style = Paint.Style.STROKE
        mPaintBorder.setStrokeWidth(bd)
        // A zero-width stroke draws a hairline, so the border is made transparent when the width
        // is 0.
        mPaintBorder.color = if (bd > 0) mBorderColor else Color.TRANSPARENT

        if (mType == TYPE_CIRCLE) {
            val res = m / 2f

            // The stroke is centred on its path: with res 50 and border 4, the ring covers radii
            // 46..50. After the translate by bd, the image circle is centred at 50 with radius 46
            // and meets the ring's inner edge.
            canvas.drawCircle(res, res, res - bh, mPaintBorder)
            canvas.translate(bd, bd)
            canvas.drawCircle(res - bd, res - bd, res - bd, mPaintBitmap)
        } else if (mType == TYPE_ROUNDED_RECT) {
            // Rounded rect
            mRectBitmap[bh, bh, sw - bh] = sh - bh // Border绘制范围
            mRectBorder[0f, 0f, sw - bw] = sh - bw // 图片绘制范围
            // The corner radii shrink by the inset so both curves follow the configured radius;
            // negative results become 0.
            val br = if (mRectRoundRadius - bh > 0) mRectRoundRadius - bh else 0f
            val rr = if (mRectRoundRadius - bd > 0) mRectRoundRadius - bd else 0f

            canvas.drawRoundRect(mRectBitmap, br, br, mPaintBorder)
            canvas.translate(bd, bd)
            canvas.drawRoundRect(mRectBorder, rr, rr, mPaintBitmap)
        }
    }

    fun setBorderColor(color: Int) {
        this.mBorderColor = color

        invalidate()
    }

    fun setBorderWidth(borderWidth: Int) {
        this.mBorderWidth = borderWidth

        invalidate()
    }

    /** The border width in px, as the lists set it (e.g. wider on the chosen item). */
    var borderWidth: Int
        get() = mBorderWidth
        /**
         * The JVM name is needed because the default property setter would have the same signature
         * as the explicit setBorderWidth(Int).
         */
        @JvmName("changeBorderWidth") set(value) = setBorderWidth(value)
}
