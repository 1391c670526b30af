// Stand-in for the camera module's GL engine (a renderer, not rebuilt): an effect or filter layer of the scene,
// named by the folder it was unpacked to.
package app.camera.gl.engine.effect.model;

public class EffectItem {
    private final String path;

    public EffectItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
