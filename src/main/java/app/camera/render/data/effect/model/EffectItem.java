package app.camera.render.data.effect.model;

/** One effect the camera panel offers: its name and the folder or file it was unpacked to. */
public class EffectItem {
    private final String name;
    private final String path;

    public EffectItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
