// Stand-in for CameraX (androidx.camera, a camera device: CameraX's start needs the Camera2 service's cameras,
// which Robolectric hasn't): a camera's zoom.
package androidx.camera.core;

public class ZoomState {
    private final float ratio;
    private final float min;
    private final float max;

    public ZoomState(float ratio, float min, float max) {
        this.ratio = ratio;
        this.min = min;
        this.max = max;
    }

    public float getZoomRatio() {
        return ratio;
    }

    public float getMinZoomRatio() {
        return min;
    }

    public float getMaxZoomRatio() {
        return max;
    }
}
