// Stand-in for CameraX (androidx.camera, a camera device: CameraX's start needs the Camera2 service's cameras,
// which Robolectric hasn't): what a bound camera is used for.
package androidx.camera.core;

public abstract class UseCase {
    /** The camera was bound (with this use case) or unbound (null). */
    abstract void onBound(boolean bound);
}
