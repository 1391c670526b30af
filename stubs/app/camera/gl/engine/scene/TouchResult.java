// Stand-in for the camera module's GL engine (a renderer, not rebuilt): what a touch on the scene hit.
package app.camera.gl.engine.scene;

import app.camera.gl.engine.scene.drawable.DrawableItem;

public class TouchResult {
    private final DrawableItem hit;

    public TouchResult(DrawableItem hit) {
        this.hit = hit;
    }

    public DrawableItem getHit() {
        return hit;
    }
}
