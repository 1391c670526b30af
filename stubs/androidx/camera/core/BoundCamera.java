// Stand-in for CameraX (androidx.camera, a camera device: CameraX's start needs the Camera2 service's cameras,
// which Robolectric hasn't): the camera bound by ProcessCameraProvider: zoom 1x to 4x,
// a flash unit on the back camera.
package androidx.camera.core;

import androidx.lifecycle.MutableLiveData;

import java.util.Arrays;
import java.util.List;

public class BoundCamera implements Camera {
    private final CameraControl control;
    private final CameraInfo info;
    private final List<UseCase> useCases;

    public BoundCamera(CameraSelector selector, UseCase... useCases) {
        // Zoom is fixed at 1x to 4x here, while CameraX reads the zoom range from the device.
        MutableLiveData<ZoomState> zoom = new MutableLiveData<>(new ZoomState(1f, 1f, 4f));
        control = new CameraControl(zoom);
        info = new CameraInfo(zoom, selector.getLensFacing() == CameraSelector.LENS_FACING_BACK);
        this.useCases = Arrays.asList(useCases);
        for (UseCase useCase : useCases) useCase.onBound(true);
    }

    public void unbind() {
        for (UseCase useCase : useCases) useCase.onBound(false);
    }

    @Override
    public CameraControl getCameraControl() {
        return control;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return info;
    }
}
