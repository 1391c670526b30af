/*
 * Drives a CameraX session for one FragmentActivity. startCamera waits for the process camera
 * provider on the main thread, then bindCamera attaches a preview and an image-analysis use case
 * to the activity's lifecycle for the chosen lens. Preview frames land in a detached
 * SurfaceTexture that the controller owns and hands to the callback, and each new frame is
 * forwarded to the frame listener. Analysis frames go to the analyzer on a single background
 * thread. Analyzer, listener, callback and lens are read when binding, so set them before
 * startCamera; release unbinds everything and frees the texture.
 */
package app.camera.controller;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.ZoomState;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CameraXController implements CameraController {

    private static final String TAG = "CameraXController";
    /**
     * Requested sizes are portrait-shaped, 720 wide and 1280 tall; with the 90-degree orientation,
     * getOutputWidth reports 1280 and getOutputHeight reports 720.
     */
    private static final int DEFAULT_WIDTH = 720;
    private static final int DEFAULT_HEIGHT = 1280;
    private final FragmentActivity activity;
    private boolean useFrontCamera;
    /**
     * Null until the provider has bound the use cases; while it is null, zoom calls do nothing and
     * flash is reported unavailable.
     */
    private Camera camera;
    private androidx.camera.lifecycle.ProcessCameraProvider cameraProvider;
    private Analyzer analyzer;
    /**
     * Created on the first surface request and reused by later requests until
     * releaseSurfaceTexture clears it.
     */
    private SurfaceTexture surfaceTexture;
    private int targetWidth = DEFAULT_WIDTH;
    private int targetHeight = DEFAULT_HEIGHT;
    private ToastHelper frameListener;
    private Callback callback;
    private Preview preview;
    private ImageAnalysis imageAnalysis;
    /**
     * Set to 90 in the constructor and not changed anywhere in this class, so reported output
     * sizes have width and height swapped.
     */
    private int orientation;
    /**
     * One worker thread runs both the analyzer and the release callbacks for preview surfaces, so
     * a slow analyzer also delays those releases.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    public CameraXController(@NonNull FragmentActivity activity) {
        Log.d(TAG, "CameraXController: created!");
        this.activity = activity;
        this.useFrontCamera = true;
        this.orientation = 90;
    }

    /**
     * The buffer size is applied only when the texture is first made; later requests get it back
     * unchanged. Creating it with texture name 0 and then calling detachFromGLContext leaves it
     * unattached, so a consumer can attach it to its own GL context with attachToGLContext.
     */
    private SurfaceTexture getOrCreateSurfaceTexture(@NonNull Size resolution) {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(0);
            surfaceTexture.setDefaultBufferSize(resolution.getWidth(), resolution.getHeight());
            surfaceTexture.detachFromGLContext();
            surfaceTexture.setOnFrameAvailableListener(this::dispatchFrame);
        }
        return surfaceTexture;
    }


    /**
     * Returns quietly when the provider is not ready yet. unbindAll drops any earlier use cases
     * before new ones are built. Lens, target size and analyzer are read here, so changing them
     * afterwards needs another bind.
     */
    private void bindCamera() {
        final androidx.camera.lifecycle.ProcessCameraProvider cameraProvider = this.cameraProvider;
        if (cameraProvider == null) {
            return;
        }
        cameraProvider.unbindAll();
        preview = new Preview.Builder()
                .setTargetResolution(new Size(targetWidth, targetHeight))
                .build();

        preview.setSurfaceProvider(this::provideSurface);

        // KEEP_ONLY_LATEST drops waiting frames while the analyzer is busy, so it gets the newest
        // image rather than a backlog.
        imageAnalysis = new ImageAnalysis.Builder()
                .setTargetResolution(new Size(targetWidth, targetHeight))
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build();

        // The adapter captures the analyzer reference held at this moment; a later setAnalyzer
        // call changes only the field, not this adapter.
        imageAnalysis.setAnalyzer(executor, new AnalyzerAdapter(analyzer));

        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(useFrontCamera ? CameraSelector.LENS_FACING_FRONT : CameraSelector.LENS_FACING_BACK)
                .build();

        // bindToLifecycle lets CameraX start and stop the camera together with the activity; the
        // returned Camera is what zoom and torch act on.
        camera = cameraProvider.bindToLifecycle(
                activity,
                cameraSelector,
                preview, imageAnalysis
        );

    }

    /**
     * Nulling the field lets the next surface request build a fresh texture instead of reusing a
     * released one.
     */
    private void releaseSurfaceTexture() {
        if (surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
    }

    /**
     * Runs from the texture's frame-available notification; without a listener the frame is not
     * forwarded anywhere.
     */
    private void dispatchFrame(SurfaceTexture surfaceTexture) {
        if (frameListener != null) {
            frameListener.onFrameAvailable(surfaceTexture);
        }
    }

    /**
     * Each request wraps the shared texture in a new Surface, which is released on the worker
     * thread once CameraX reports it is finished with it. The callback is told about the texture
     * after every request, not only the first.
     */
    private void provideSurface(SurfaceRequest surfaceRequest) {
        SurfaceTexture surfaceTexture = getOrCreateSurfaceTexture(surfaceRequest.getResolution());
        Surface surface = new Surface(surfaceTexture);
        surfaceRequest.provideSurface(surface, this.executor, result -> surface.release());
        if (callback != null) {
            callback.onSurfaceTextureReady(this.surfaceTexture);
        }

    }

    /**
     * Runs on the main executor after the future has completed, so get() returns without waiting.
     * On failure the trace is printed and no camera is bound.
     */
    private void onCameraProviderReady(ListenableFuture<androidx.camera.lifecycle.ProcessCameraProvider> cameraProviderFuture) {
        try {
            cameraProvider = cameraProviderFuture.get();
            bindCamera();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTorch(boolean isTorchOn) {
        // Before a camera is bound, isFlashUnavailable returns true, so an early torch request is
        // only logged and dropped.
        if (isFlashUnavailable(isUseFrontCamera())) {
            Log.e(TAG, "Failed to set flash light: " + isTorchOn);
            return;
        }

        if (camera != null) {
            camera.getCameraControl().enableTorch(isTorchOn);
        }
    }

    @Override
    public void setUseFrontCamera(boolean value) {
        this.useFrontCamera = value;
    }

    @Override
    public void setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void setFrameListener(ToastHelper frameListener) {
        this.frameListener = frameListener;
    }

    @Override
    public void zoomIn() {
        if (camera != null) {
            // requireNonNull throws NullPointerException if the zoom state LiveData holds no value
            // yet.
            ZoomState zoomState = Objects.requireNonNull(camera.getCameraInfo().getZoomState().getValue());
            // Steps by 0.1, for example 1.0 to 1.1, capped with Math.min against getMaxZoomRatio().
            float newZoomRatio = Math.min(zoomState.getMaxZoomRatio(),  zoomState.getZoomRatio() + 0.1f);
            camera.getCameraControl().setZoomRatio(newZoomRatio);
        }
    }

    @Override
    public void setFocusRegion(Rect focusRegion) {
        // Stub
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Rect calculateFocusRect(float x, float y, int viewWidth, int viewHeight, int size) {
        // Stub
        return null;
    }

    @Override
    public int getOutputWidth() {
        // A quarter turn swaps the axes. At 90 or 270 the width is the requested height, 1280 by
        // default; any other orientation returns the target width.
        return (orientation == 90 || orientation == 270) ? targetHeight : targetWidth;
    }

    @Override
    public boolean isTapToFocusSupported() {
        // Stub
        return false;
    }

    @Override
    public void zoomOut() {
        if (camera != null) {
            ZoomState zoomState = Objects.requireNonNull(camera.getCameraInfo().getZoomState().getValue());
            // Steps down by 0.1, limited with Math.max against getMinZoomRatio().
            final float newZoomRatio = Math.max(zoomState.getMinZoomRatio(),  zoomState.getZoomRatio() - 0.1f);
            camera.getCameraControl().setZoomRatio(newZoomRatio);
        }
    }

    @Override
    public boolean isUseFrontCamera() {
        return useFrontCamera;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void release() {
        try {
            // Any exception from unbinding or releasing is printed and not passed to the caller.
            if (cameraProvider != null) {
                cameraProvider.unbindAll();
                // After release, switchCamera only flips the lens flag and does not rebind.
                cameraProvider = null;
            }

            releaseSurfaceTexture();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void switchCamera() {
        // The flag flips even when no provider exists, so a later startCamera binds the other
        // lens.
        setUseFrontCamera(!isUseFrontCamera());
        if (cameraProvider == null) {
            return;
        }
        // Reuses the preview and analysis objects from the last bindCamera, keeping the same
        // surface provider and analyzer, and swaps only the lens.
        cameraProvider.unbindAll();
        int cameraId = useFrontCamera ? CameraSelector.LENS_FACING_FRONT : CameraSelector.LENS_FACING_BACK;
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(cameraId)
                .build();

        camera = cameraProvider.bindToLifecycle(
                activity,
                cameraSelector,
                preview, imageAnalysis
        );
    }

    @Override
    public int getOrientation() {
        return this.orientation;
    }

    @Override
    public int getOutputHeight() {
        return (this.orientation == 90 || this.orientation == 270) ? targetWidth : targetHeight;
    }

    @Override
    public boolean isFlashUnavailable(boolean isFrontCamera) {
       // Without a bound camera there is no flash information, so flash is reported unavailable.
       if (camera != null) {
           return !camera.getCameraInfo().hasFlashUnit();
       }
       return true;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void startCamera() {
        // The listener runs on the main thread, which CameraX requires for bindToLifecycle.
        final ListenableFuture<androidx.camera.lifecycle.ProcessCameraProvider> cameraProviderFuture
                = androidx.camera.lifecycle.ProcessCameraProvider.getInstance(activity);
        cameraProviderFuture.addListener(
                () -> onCameraProviderReady(cameraProviderFuture),
                ContextCompat.getMainExecutor(activity));
    }

}
