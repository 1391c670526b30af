/*
 * Draws a GL texture into an ImageReader surface and turns each resulting image into an ARGB
 * bitmap for a callback. The constructor builds its own EglContextHolder from the given context;
 * configure then creates the ImageReader, a window surface on its Surface and a TextureDrawer,
 * once each. capture makes that surface current, draws the texture over the whole frame and swaps,
 * which queues an image; the FrameListener converts it and calls the callback. releaseCapture
 * frees these in reverse order.
 */
package app.camera.renderer;

import app.camera.gl.egl.EglContextHolder;
import app.camera.gl.egl.EglSurface;
import app.camera.gl.engine.draw.TextureDrawer;
import app.camera.gl.engine.util.GlConstants;
import app.camera.gl.engine.util.GlUtils;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.EGLContext;

import java.nio.FloatBuffer;

public class FrameCapture {

    public interface Callback{

        void onBitmap(Bitmap bitmap);
    }

    private EglSurface eglSurface;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ImageReader imageReader;
    private TextureDrawer textureDrawer;
    private EglContextHolder contextHolder;

    private Callback callback;
    private static final int DEFAULT_IMAGE_COUNT = 1;
    private class FrameListener implements ImageReader.OnImageAvailableListener{


        @Override
        public void onImageAvailable(ImageReader reader) {
          if(callback == null){
              return;
          }
          // With one image allowed, this image must be closed before the reader can accept the
          // next swap.
          Image image = reader.acquireNextImage();
          Image.Plane[] planes = image.getPlanes();
          int w = image.getWidth();
          int h = image.getHeight();
          int pixelStride = planes[0].getPixelStride();
          int rowStride = planes[0].getRowStride();
          // Bytes at the end of each row beyond the pixels; width 100, pixel stride 4 and row
          // stride 416 give 16 bytes skipped per row.
          int rowPadding = rowStride - pixelStride * w;
          byte[] bitmapBytes = new byte[planes[0].getBuffer().remaining()];
          planes[0].getBuffer().get(bitmapBytes);
          int[] numberPixels = new int[w * h];
          int iB = 0;
          int iPixel = 0;
          // RGBA bytes to ARGB ints
          for (int row = 0; row < h; row++) {
              for (int col = 0; col < w; col++) {
                  // Bytes R=0x10, G=0x20, B=0x30, A=0xFF pack into the int 0xFF102030.
                  numberPixels[iPixel] = bitmapBytes[iB + 2] & 0xff;
                  numberPixels[iPixel] += (bitmapBytes[iB + 1] & 0xff) << 8;
                  numberPixels[iPixel] += (bitmapBytes[iB] & 0xff) << 16;
                  numberPixels[iPixel] += (bitmapBytes[iB + 3] & 0xff) << 24;
                  iB += pixelStride;
                  iPixel++;
              }
              iB += rowPadding; // skip rowPadding
          }
          Bitmap bitmap = Bitmap.createBitmap(numberPixels, w, h, Bitmap.Config.ARGB_8888);
          // Closed before the callback runs, so the reader slot is free whatever the callback
          // does.
          image.close();
          callback.onBitmap(bitmap);
        }
    }

    private void makeCaptureCurrent(){
        if(eglSurface != null){
            eglSurface.makeCurrent();
        }
    }

    private void swapCaptureBuffers(){
        if(eglSurface != null){
            eglSurface.swapBuffers();
        }
    }

    public FrameCapture(EGLContext context, Callback callback){
        this.callback = callback;
        this.contextHolder = new EglContextHolder(context,1);
        vertexBuffer = GlUtils.createBuffer(GlConstants.VERTEX_COORDS);
        texCoordBuffer = GlUtils.createBuffer(GlConstants.TEXTURE_COORDS);
    }



    public void configure(int width, int height){
        if(imageReader == null){
            // Only the first call creates the reader and surface; the width and height of later
            // calls do not resize them.
            imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, DEFAULT_IMAGE_COUNT);
            // With a null handler the listener runs on the calling thread's looper.
            imageReader.setOnImageAvailableListener(new FrameListener(), null);
            eglSurface = new EglSurface(contextHolder, imageReader.getSurface(), true);
        }
        if(textureDrawer == null){
            textureDrawer = new TextureDrawer(null);
            textureDrawer.setSize(width, height);
            textureDrawer.init(width, height);
        }
    }

    public void capture(int textureId){
        // Nothing is drawn into the reader until configure has created the surface and drawer.
        makeCaptureCurrent();
        if(textureDrawer != null){
            textureDrawer.draw(textureId, vertexBuffer, texCoordBuffer);
        }
        swapCaptureBuffers();
    }

    public void releaseCapture(){
        // Its own surface is made current so the drawer's GL objects are freed in this context,
        // which is released last.
        makeCaptureCurrent();
        if(imageReader != null){
            imageReader.close();
            imageReader = null;
        }
        if(textureDrawer != null){
            textureDrawer.release();
            textureDrawer = null;
        }
        if(eglSurface != null){
            eglSurface.release();
            eglSurface = null;
        }
        if(contextHolder != null){
            contextHolder.release();
            contextHolder = null;
        }
    }
}
