// Stand-in for the camera module's GL engine (a renderer, not rebuilt): what the camera renderer tells its owner:
// the drawable to show, the GL context once made, and each frame drawn.
package app.camera.renderer.listener;

import android.opengl.EGLContext;

import app.camera.gl.engine.scene.drawable.DrawableItem;

public interface RendererListener {
    DrawableItem getDrawable();

    void onContextReady(EGLContext context);

    void onFrameAvailable(int textureId, long timestampNanos);
}
