// Stand-in for the camera module's GL engine (a renderer, not rebuilt): the scene (camera picture, drawables,
// effects, filters, overlays) drawn into a texture. Nothing is drawn: the camera texture is handed on
// as the output; the drawables, effects and size are kept.
package app.camera.renderer;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import app.camera.gl.engine.effect.model.EffectItem;
import app.camera.gl.engine.overlay.model.Overlay;
import app.camera.gl.engine.scene.TouchResult;
import app.camera.gl.engine.scene.drawable.DrawableItem;

public class SceneRenderer {
    private final List<DrawableItem> drawables = new ArrayList<>();
    private final List<EffectItem> effects = new ArrayList<>();
    private int width;
    private int height;
    private boolean mirrored;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void onSizeChanged(int width, int height) {
        setSize(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void addDrawable(DrawableItem drawable) {
        if (drawable != null) drawables.add(drawable);
    }

    public void removeDrawable(DrawableItem drawable) {
        drawables.remove(drawable);
    }

    public void removeEffect(EffectItem item) {
        effects.remove(item);
    }

    public void removeFilter(EffectItem item) {
        effects.remove(item);
    }

    public void applyOverlay(Overlay overlay) {
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public int render(int textureId, float[] transform) {
        return textureId;
    }

    public void finishFrame(int textureId) {
    }

    /** The topmost drawable is hit, if any. */
    public TouchResult handleTouch(MotionEvent event) {
        return drawables.isEmpty() ? null : new TouchResult(drawables.get(drawables.size() - 1));
    }

    public void release() {
        drawables.clear();
        effects.clear();
    }
}
