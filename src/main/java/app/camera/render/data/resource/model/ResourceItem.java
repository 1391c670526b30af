package app.camera.render.data.resource.model;

/** One resource the camera panel offers: its name and the folder or file it was unpacked to. */
public class ResourceItem {
    private final String name;
    private final String path;

    public ResourceItem(String name, String path) {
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
