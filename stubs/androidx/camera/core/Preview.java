// Stand-in for CameraX (androidx.camera, a camera device: CameraX's start needs the Camera2 service's cameras,
// which Robolectric hasn't): the preview use case: once bound, it asks its surface
// provider for a surface of the target size; unbound, it hands the surface back.
package androidx.camera.core;

import android.util.Size;

public class Preview extends UseCase {

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    private final Size resolution;
    private SurfaceProvider provider;
    private SurfaceRequest request;

    private Preview(Size resolution) {
        this.resolution = resolution;
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        // Here a provider set after binding waits for the next bind, while CameraX asks a newly
        // set provider at once.
        this.provider = provider;
    }

    @Override
    void onBound(boolean bound) {
        if (request != null) request.willNotProvideSurface();
        request = null;
        if (bound && provider != null) {
            request = new SurfaceRequest(resolution);
            provider.onSurfaceRequested(request);
        }
    }

    public static class Builder {
        private Size resolution = new Size(640, 480);

        public Builder setTargetResolution(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        public Preview build() {
            return new Preview(resolution);
        }
    }
}
