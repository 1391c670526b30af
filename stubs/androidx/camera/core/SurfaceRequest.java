// Stand-in for CameraX (androidx.camera, a camera device: CameraX's start needs the Camera2 service's cameras,
// which Robolectric hasn't): a bound preview's request for the surface the camera draws into.
package androidx.camera.core;

import android.util.Size;
import android.view.Surface;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public class SurfaceRequest {

    /** How a provided surface ended: the camera is done with it. */
    public static class Result {
        private final Surface surface;

        Result(Surface surface) {
            this.surface = surface;
        }

        public Surface getSurface() {
            return surface;
        }
    }

    private final Size resolution;
    private Surface surface;
    private Executor executor;
    private Consumer<Result> listener;

    SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }

    public void provideSurface(Surface surface, Executor executor, Consumer<Result> listener) {
        this.surface = surface;
        this.executor = executor;
        this.listener = listener;
    }

    /** The camera let go of the surface: the provider is told on its executor. */
    void willNotProvideSurface() {
        // Here the preview calls this on unbinding to release the surface; in CameraX the provider
        // calls it to decline the request.
        if (surface != null && listener != null) {
            Result result = new Result(surface);
            executor.execute(() -> listener.accept(result));
        }
        surface = null;
    }
}
