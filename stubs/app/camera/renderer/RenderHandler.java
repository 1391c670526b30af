// Stand-in for the camera module's GL engine (a renderer, not rebuilt): runs the camera renderer's messages on
// its thread: 1 init with a surface, 2 resize, 3 release, 4 draw, 6 overlay, 8 mirror; tasks posted run there.
package app.camera.renderer;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import app.camera.gl.engine.overlay.model.Overlay;

public class RenderHandler extends Handler {
    private CameraRenderer renderer;

    public RenderHandler(Looper looper, CameraRenderer renderer) {
        super(looper);
        this.renderer = renderer;
    }

    public void postTask(Runnable task) {
        post(task);
    }

    public void release() {
        renderer = null;
    }

    @Override
    public void handleMessage(Message msg) {
        if (renderer == null) return;
        switch (msg.what) {
            case 1:
                if (msg.obj instanceof SurfaceTexture) renderer.initWithSurfaceTexture((SurfaceTexture) msg.obj);
                else renderer.initWithSurface((Surface) msg.obj);
                break;
            case 2:
                renderer.resize(msg.arg1, msg.arg2);
                break;
            case 3:
                getLooper().quitSafely();
                break;
            case 4:
                renderer.drawFrame();
                break;
            case 6:
                renderer.applyOverlay((Overlay) msg.obj);
                break;
            case 8:
                renderer.setMirrored((Boolean) msg.obj);
                break;
            default:
                break;
        }
    }
}
