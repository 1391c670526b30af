// Stand-in for the camera module's GL engine (a renderer, not rebuilt): draws a texture over the
// current surface. Nothing is drawn here.
package app.camera.gl.engine.draw;

import android.content.Context;

import java.nio.FloatBuffer;

public class TextureDrawer {
    private int width;
    private int height;

    public TextureDrawer(Context context) {
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void init(int width, int height) {
        setSize(width, height);
    }

    public void draw(int textureId, FloatBuffer vertices, FloatBuffer textureCoords) {
    }

    public void release() {
    }
}
