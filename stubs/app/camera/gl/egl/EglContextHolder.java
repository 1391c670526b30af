// Stand-in for the camera module's GL engine (a renderer, not rebuilt): the EGL context that the
// preview, the capture and the recorder draw with. No context is created; the shared one is kept.
package app.camera.gl.egl;

import android.opengl.EGLContext;

public class EglContextHolder {
    private final EGLContext context;

    public EglContextHolder(EGLContext shared, int flags) {
        this.context = shared;
    }

    public EGLContext getContext() {
        return context;
    }

    public void release() {
    }
}
