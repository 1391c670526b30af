// Stand-in for the camera module's GL engine (a renderer, not rebuilt): a drawable of the scene (the camera
// picture, a sticker).
package app.camera.gl.engine.scene.drawable;

public class DrawableItem {
}
