// Stand-in for CameraX (androidx.camera, a camera device: CameraX's start needs the Camera2 service's cameras,
// which Robolectric hasn't): binds a camera to a lifecycle owner; one camera
// at a time, unbound when the owner is destroyed or unbindAll is called.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.BoundCamera;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private BoundCamera bound;

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        unbindAll();
        BoundCamera camera = new BoundCamera(selector, useCases);
        bound = camera;
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && bound == camera) unbindAll();
        });
        return camera;
    }

    public void unbindAll() {
        if (bound != null) {
            bound.unbind();
            bound = null;
        }
    }
}
