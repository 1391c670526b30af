// Stand-in for the camera module's GL engine (a renderer, not rebuilt): native-order float buffers
// for the drawers.
package app.camera.gl.engine.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtils {
    public static FloatBuffer createBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int nextTexture = 1;

    /** No GL here: a new texture name only. */
    public static synchronized int createTexture() {
        return nextTexture++;
    }

    public static void deleteTexture(int textureId) {
    }
}
