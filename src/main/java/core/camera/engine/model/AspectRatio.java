/*
 * Each shape stores its portrait width and height as small integers, so RATIO_16_9 reports a width
 * of 9 and a height of 16.
 */
package core.camera.engine.model;

/** The camera's picture shape, width to height in portrait. */
public enum AspectRatio {
    RATIO_4_3(3, 4), RATIO_16_9(9, 16), RATIO_1_1(1, 1);

    private final int width;
    private final int height;

    AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
