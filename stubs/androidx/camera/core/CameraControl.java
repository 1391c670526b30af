// Stand-in for CameraX (androidx.camera, a camera device: CameraX's start needs the Camera2 service's cameras,
// which Robolectric hasn't): the torch and zoom of a bound camera; it keeps what is set.
package androidx.camera.core;

import androidx.lifecycle.MutableLiveData;

public class CameraControl {
    private final MutableLiveData<ZoomState> zoom;
    private boolean torch;

    CameraControl(MutableLiveData<ZoomState> zoom) {
        this.zoom = zoom;
    }

    public void enableTorch(boolean torch) {
        this.torch = torch;
    }

    public boolean isTorchOn() {
        return torch;
    }

    /** Kept between the camera's least and greatest zoom. */
    public void setZoomRatio(float ratio) {
        ZoomState state = zoom.getValue();
        // An out-of-range ratio is clamped here; in CameraX the returned future fails with
        // IllegalArgumentException.
        zoom.postValue(new ZoomState(Math.max(state.getMinZoomRatio(), Math.min(state.getMaxZoomRatio(), ratio)),
                state.getMinZoomRatio(), state.getMaxZoomRatio()));
    }
}
