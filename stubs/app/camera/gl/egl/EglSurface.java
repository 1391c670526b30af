// Stand-in for the camera module's GL engine (a renderer, not rebuilt): an EGL window surface over a
// Surface or SurfaceTexture. Nothing is drawn into it; releasing it releases the Surface it owns.
package app.camera.gl.egl;

import android.view.Surface;

public class EglSurface {
    private final Object surface;
    private final boolean releaseSurface;

    public EglSurface(EglContextHolder context, Object surface, boolean releaseSurface) {
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }

    public EglSurface(EglContextHolder context, Object surface) {
        this(context, surface, false);
    }

    public void makeCurrent() {
    }

    public void swapBuffers() {
    }

    public void setPresentationTime(long nanos) {
    }

    public void release() {
        if (releaseSurface && surface instanceof Surface) ((Surface) surface).release();
    }
}
