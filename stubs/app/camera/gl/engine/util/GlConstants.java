// Stand-in for the camera module's GL engine (a renderer, not rebuilt): the full-screen quad.
package app.camera.gl.engine.util;

public class GlConstants {
    public static final float[] VERTEX_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
}
