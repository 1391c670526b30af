// Stand-in for CameraX (androidx.camera, a camera device: CameraX's start needs the Camera2 service's cameras,
// which Robolectric hasn't): what a bound camera has: its zoom, and a flash unit on the back camera only.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public class CameraInfo {
    private final LiveData<ZoomState> zoom;
    private final boolean flash;

    CameraInfo(LiveData<ZoomState> zoom, boolean flash) {
        this.zoom = zoom;
        this.flash = flash;
    }

    public LiveData<ZoomState> getZoomState() {
        return zoom;
    }

    public boolean hasFlashUnit() {
        // Fixed by lens facing here, while CameraX reports the device's actual flash hardware.
        return flash;
    }
}
