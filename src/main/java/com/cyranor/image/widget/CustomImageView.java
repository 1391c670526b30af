/*
 * Holds a bitmap and two matrices; drawing goes through View's own onDraw.
 */
package com.cyranor.image.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class CustomImageView extends View {

    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private Matrix displayMatrix = new Matrix();

    private int imageWidth;
    private int imageHeight;
    private int imagePaddingLeft;
    private int imagePaddingTop;


    /**
     * Delegates with null attributes, so init runs in that constructor and again here.
     */
    public CustomImageView(Context context) {
        this(context, null);
        init();
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){

    }

    /**
     * Stores the reference without requesting a redraw.
     */
    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    public void setImageSize(int width, int height, boolean isHorizontal){

    }

    /**
     * Draws only what View's default onDraw draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
