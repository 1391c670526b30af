// Stand-in for the camera module's GL engine (a renderer, not rebuilt): takes the stills the renderer captures.
package app.camera.renderer.output;

import android.graphics.Bitmap;

public interface BitmapSink {
    void accept(Bitmap bitmap);
}
