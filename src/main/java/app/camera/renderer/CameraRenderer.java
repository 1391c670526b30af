/*
 * A looper thread that renders camera frames: other threads post messages or runnables through a
 * RenderHandler bound to its looper, and on that thread an EGL context and surface are built, the
 * latest SurfaceTexture frame is latched into an OES texture, drawn by the SceneRenderer and
 * swapped to screen. awaitLooper blocks callers until run has published the looper, and returns
 * null when the thread is not alive. A capture request sets a flag under `lock`; the next
 * drawFrame reads the output texture back through FrameCapture into the RenderState bitmap sink.
 * When the loop quits, run frees the handler and all GL objects and clears `started`, so
 * startRendering can later start a fresh thread.
 */
package app.camera.renderer;

import app.camera.gl.egl.EglContextHolder;
import app.camera.gl.egl.EglSurface;
import app.camera.gl.engine.effect.model.EffectItem;
import app.camera.gl.engine.overlay.model.Overlay;
import app.camera.gl.engine.scene.TouchResult;
import app.camera.gl.engine.scene.drawable.DrawableItem;
import app.camera.gl.engine.util.GlUtils;
import app.camera.renderer.listener.RendererListener;
import app.camera.renderer.output.BitmapSink;
import app.camera.controller.RenderState;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES30;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class CameraRenderer extends Thread {

    private static final String TAG = "CameraRenderer";

    /**
     * Guards scene changes, touch handling and the capture flag, which are touched both from
     * caller threads and from the render thread.
     */
    private final Object lock = new Object();

    private final WeakReference<RendererListener> listenerRef;
    private WeakReference<SurfaceTexture> surfaceTextureRef;
    private final SceneRenderer sceneRenderer;

    /**
     * True from startRendering until run has finished cleanup; a second startRendering while true
     * does nothing.
     */
    private volatile boolean started;
    /**
     * Set when a different SurfaceTexture is stored, and consumed by the next updateFrame, which
     * attaches it to a new OES texture.
     */
    private volatile boolean attachPending;
    private Looper looper;
    // The thread that runs the looper: this one first, a new one after it ended.
    private Thread renderThread = this;

    private EglContextHolder eglContext;
    private EglSurface eglSurface;
    private FrameCapture frameCapture;

    private RenderState renderState;

    @Nullable
    private RenderHandler handler;

    /**
     * Filled from the SurfaceTexture each frame and handed with the OES texture to the scene
     * renderer.
     */
    private final float mSTMatrix[] = new float[16];
    /**
     * -1 means no texture is attached yet; drawFrame stops before rendering while it is -1.
     */
    private int mOESTextureId = -1;
    private int threadPriority = Process.THREAD_PRIORITY_DISPLAY;

    private final FrameData frameData;
    private int outputTexture;

    /**
     * Attaches the texture to this GL context when a new one was bound, then latches
     * the latest frame and its transform matrix.
     */
    private void updateFrame(@NonNull SurfaceTexture texture) {
        synchronized (this) {
            // The old texture is deleted before a new one is made, so each rebind leaves only one
            // OES texture alive.
            if (attachPending && mOESTextureId != -1) {
                GlUtils.deleteTexture(mOESTextureId);
            }
            if (attachPending) {
                mOESTextureId = GlUtils.createTexture();
                try {
                    texture.attachToGLContext(mOESTextureId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared even when the attach threw, so a failing texture is not attached again
                // on every frame.
                attachPending = false;
            }
        }
        try {
            // Latches the newest camera frame; it needs this thread's EGL context current, which
            // drawFrame does before calling here.
            texture.updateTexImage();
            texture.getTransformMatrix(mSTMatrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null at once if the render thread is not running; otherwise waits on this monitor
     * until run stores the looper and calls notifyAll, or the thread dies. Interrupts are
     * swallowed and the condition is checked again.
     */
    private Looper awaitLooper() {
        if (!renderThread.isAlive()){
            return null;
        }
        synchronized (this){
            while (renderThread.isAlive() && looper == null){
                try {
                    wait();
                }catch (InterruptedException ignore){

                }
            }
        }
        return looper;
    }



    private void bindSurfaceTexture(SurfaceTexture texture) {
        // 只保存记录
        setSurfaceTextureRef(texture);
    }

    private boolean quitLooper(){
        Looper looper = awaitLooper();
        if (looper != null) {
            looper.quitSafely();
            return true;
        }
        return false;
    }

    private void setSurfaceTextureRef(SurfaceTexture texture) {
        synchronized (this){
            // Handing in the same instance keeps the current attachment; any other instance gets a
            // new weak reference and a pending attach.
            if (surfaceTextureRef != null && surfaceTextureRef.get() == texture){
            }else{
                surfaceTextureRef = new WeakReference<>(texture);
                attachPending = true;
            }
        }
    }

    /**
     * Does nothing unless a frame sink is set; the shared FrameData is refreshed and a snapshot of
     * it is submitted.
     */
    private void publishFrame(){
        if(renderState.frameSink != null){
            frameData.update();
            renderState.frameSink.submit(frameData.snapshot());
        }
    }

    private void deliverBitmap(Bitmap bitmap){
        BitmapSink bitmapSink = renderState.bitmapSink;
        if(bitmapSink != null){
            bitmapSink.accept(bitmap);
        }
    }


    public CameraRenderer(@NonNull RendererListener listener) {
        super(TAG);
        listenerRef = new WeakReference<>(listener);
        renderState = RenderState.create();
        sceneRenderer = new SceneRenderer();
        frameData = new FrameData();
        started = false;
    }

    /**
     * Creates the handler once from the awaited looper and caches it; startRendering drops the
     * cache when it makes a new thread.
     */
    @NonNull
    public RenderHandler getHandler() {
        if (handler == null){
            handler = new RenderHandler(awaitLooper(), this);
        }
        return handler;
    }

    void resize(int width, int height){
        sceneRenderer.setSize(width, height);
    }

    /**
     * 请求主动资源释放
     */
    public void requestRelease() {
        // Sends message 3 to the render thread.
        Handler releaseHandler = getHandler();
        releaseHandler.sendMessage(releaseHandler.obtainMessage(3));
    }

    public void addDrawable(DrawableItem drawable){
        Handler handler1 =  getHandler();
        Message message = handler1.obtainMessage(7,drawable);
        handler1.sendMessage(message);
    }

    /**
     * 渲染线程触发
     */
    public void postOverlay(Overlay overlay){
        Handler handler1 = getHandler();
        Message message = handler1.obtainMessage(6, overlay);
        handler1.sendMessage(message);
    }

    // format: RENDER THREAD
    void applyOverlay(final Overlay overlay) {
        // The render surface is made current first so the GL work inside the scene renderer lands
        // in this context.
        synchronized (lock) {
            eglSurface.makeCurrent();
            sceneRenderer.applyOverlay(overlay);
        }
    }

    public void startRendering() {
        synchronized (this){
          // Stays false again only after run ends, so a call during rendering is ignored.
          if (!started) {
            // A thread runs once: after the last one ended, a new one runs with a new looper.
            if (renderThread.getState() != State.NEW) {
                looper = null;
                handler = null;
                renderThread = new Thread(this, TAG);
            }
            renderThread.start();
            started = true;
          }
        }
    }

    /**
     * Capture goes first since it owns its own context; then the render surface is made current so
     * the OES texture and scene resources are deleted in this context, and the surface is released
     * before the context it was created from.
     */
    void releaseResources(){
        Log.d(TAG, "release: ");

        if(frameCapture != null){
            frameCapture.releaseCapture();
            frameCapture = null;
        }
        if(eglSurface != null){
            eglSurface.makeCurrent();
        }
        if(mOESTextureId != -1){
            GlUtils.deleteTexture(mOESTextureId);
            mOESTextureId = -1;
        }
        sceneRenderer.release();
        if(surfaceTextureRef != null){
            surfaceTextureRef.clear();
        }
        if(eglSurface != null){
            eglSurface.release();
            eglSurface = null;
        }
        if(eglContext != null){
            eglContext.release();
            eglContext = null;
        }
    }

    void removeDrawable(DrawableItem drawable) {
        synchronized (lock) {
          eglSurface.makeCurrent();
          sceneRenderer.removeDrawable(drawable);
        }
    }

    public void addEffect(EffectItem effectItem){
        Handler handler1 =  getHandler();
        Message message = handler1.obtainMessage(7,effectItem);
        handler1.sendMessage(message);
    }

    /**
     * quitSafely lets messages already due be handled before the loop returns and run starts
     * cleanup.
     */
    public void stopRendering() {
        synchronized (this){
            quitLooper();
        }
    }

    public void runOnRenderThread(@NonNull Runnable runnable){
        getHandler().postTask(runnable);
    }

    public void requestFlush(){
        getHandler().sendEmptyMessage(4);
    }


    /**
     * Called on render thread
     *
     */
    void setMirrored(boolean mirror) {
        synchronized (lock) {
            eglSurface.makeCurrent();
            sceneRenderer.setMirrored(mirror);
        }
    }
    void initWithSurfaceTexture(SurfaceTexture texture){
        Log.d(TAG, "initRender: ");
        // 创建GL上下文 和 EglSurface 并绑定到渲染线程
        eglContext = new EglContextHolder(null, 1);
        eglSurface = new EglSurface(eglContext, texture);
        eglSurface.makeCurrent();
        GLES30.glDisable(GLES30.GL_DITHER);
        GLES30.glClearColor(0,0,0,0);
        GLES30.glEnable(GLES30.GL_CULL_FACE);
        GLES30.glEnable(GLES30.GL_DEPTH_TEST);
        RendererListener listener = listenerRef.get();
        if(listener != null){
            // The listener supplies the base drawable, then gets the raw EGL context once it
            // exists.
            sceneRenderer.addDrawable(listener.getDrawable());
            listener.onContextReady(eglContext.getContext());
        }
    }

    void removeEffect(EffectItem item){
        synchronized (lock) {
            eglSurface.makeCurrent();
            sceneRenderer.removeEffect(item);
        }
    }

    public void attachSurfaceTexture(SurfaceTexture texture){
        // Only the reference is stored, on the render thread; the GL attach waits for the next
        // drawFrame.
        runOnRenderThread(() -> bindSurfaceTexture(texture));
    }

    public void postSurfaceTexture(SurfaceTexture texture){
        Handler handler1 = getHandler();
        // Message 1 carries the SurfaceTexture as its object; postSurface uses the same code with
        // a Surface.
        Message message = handler1.obtainMessage(1, texture);
        handler1.sendMessage(message);
    }
    void initWithSurface(Surface texture){
        // Returns before creating any EGL object if the listener is already gone.
        if(listenerRef == null || listenerRef.get() == null){
            return ;
        }
        Log.d(TAG, "initRender: ");
        // 创建GL上下文 和 EglSurface 并绑定到渲染线程
        eglContext = new EglContextHolder(null, 1);
        eglSurface = new EglSurface(eglContext, texture,false);
        eglSurface.makeCurrent();
        GLES30.glDisable(GLES30.GL_DITHER);
        GLES30.glClearColor(0,0,0,0);
        GLES30.glEnable(GLES30.GL_CULL_FACE);
        GLES30.glEnable(GLES30.GL_DEPTH_TEST);
        sceneRenderer.addDrawable(listenerRef.get().getDrawable());
        if(listenerRef.get() != null){
            listenerRef.get().onContextReady(eglContext.getContext());
        }
    }

    public void postResize(int width, int height){
        Handler handler1 = getHandler();
        // Width and height travel in arg1 and arg2.
        Message message = handler1.obtainMessage(2, width, height);
        handler1.sendMessage(message);
    }

    public void requestCapture() {
        // The flag is set under the same lock drawFrame reads it with, then a flush is asked for
        // with message 4.
        synchronized (lock) {
            renderState.captureRequested = true;
        }
        requestFlush();
    }

    public void addLayer(EffectItem item){
        Handler handler1 = getHandler();
        Message message = handler1.obtainMessage(5, item);
        handler1.sendMessage(message);
    }

    // render thread call
    void drawFrame(){
        // Returns without drawing when there is no surface yet or the SurfaceTexture has been
        // cleared or collected.
        if(eglSurface == null){
            return;
        }

        if(surfaceTextureRef == null
                || surfaceTextureRef.get() == null){
            return;
        }

        eglSurface.makeCurrent();
        long timestampNanos = 0L;
        // Same monitor as setSurfaceTextureRef, so the reference cannot be swapped between reading
        // it and attaching it.
        synchronized (this) {
            SurfaceTexture surfaceTexture = surfaceTextureRef.get();
            updateFrame(surfaceTexture);
            timestampNanos = surfaceTexture.getTimestamp();
        }
        if(mOESTextureId == -1){
            return;
        }

        // The listener sees the output texture and the frame's timestamp before finishFrame and
        // the swap.
        outputTexture = sceneRenderer.render(mOESTextureId, mSTMatrix);
        if(listenerRef.get() != null){
            listenerRef.get().onFrameAvailable(outputTexture, timestampNanos);
        }
        sceneRenderer.finishFrame(outputTexture);
        eglSurface.swapBuffers();

        synchronized (lock) {
            // Each request yields one readback: the capturer is built on first use from the render
            // context and sized to the scene, and the flag is cleared after capturing.
            if (renderState.captureRequested) {
                if (frameCapture == null) {
                    frameCapture = new FrameCapture(eglContext.getContext(), bitmap ->{
                        deliverBitmap(bitmap);
                    });
                    frameCapture.configure(sceneRenderer.getWidth(), sceneRenderer.getHeight());
                }
                if (frameCapture != null) {
                    frameCapture.capture(outputTexture);
                }
                renderState.captureRequested = false;
            }
        }

        publishFrame();
    }

    public void clearTextureRef() {
        if(surfaceTextureRef != null){
            surfaceTextureRef.clear();
        }
    }

    /**
     * Forwards the size to the scene and, if one exists, to the capturer.
     */
    public void updateSize(int width, int height){
        sceneRenderer.onSizeChanged(width,height);
        if(frameCapture != null){
            frameCapture.configure(width, height);
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        // Storing the looper under the monitor and calling notifyAll wakes every caller blocked in
        // awaitLooper.
        synchronized (this){
            looper = Looper.myLooper();
            notifyAll();
        }
        Process.setThreadPriority(threadPriority);
        Looper.loop();
        // stop loop
        getHandler().release();
        getHandler().removeCallbacksAndMessages(null);
        releaseResources();
        // Lets startRendering build and start a new thread next time.
        started = false;
        Log.d(TAG, "Thread has delete!");
    }

    public void postMirror(boolean mirror){
        Handler handler1 = getHandler();
        // The boolean is boxed into the message object under code 8.
        Message message = handler1.obtainMessage(8, mirror);
        handler1.sendMessage(message);
    }

    public void postSurface(Surface surface){
        Handler handler1 = getHandler();
        Message message = handler1.obtainMessage(1, surface);
        handler1.sendMessage(message);
    }

    public TouchResult onTouch(MotionEvent event) {
        // Hit-testing takes the same lock as scene changes so it never sees a half-applied update.
        synchronized (lock) {
            if (sceneRenderer != null) {
              return sceneRenderer.handleTouch(event);
            }
        }
        return null;
    }

    void removeFilter(EffectItem item){
        synchronized (lock) {
            eglSurface.makeCurrent();
            sceneRenderer.removeFilter(item);
        }
    }
}
