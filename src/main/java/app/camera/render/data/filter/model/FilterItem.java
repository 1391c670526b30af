package app.camera.render.data.filter.model;

/** One filter the camera panel offers: its name and the folder or file it was unpacked to. */
public class FilterItem {
    private final String name;
    private final String path;

    public FilterItem(String name, String path) {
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
