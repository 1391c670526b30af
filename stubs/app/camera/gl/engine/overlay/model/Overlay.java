// Stand-in for the camera module's GL engine (a renderer, not rebuilt): an image laid over the scene.
package app.camera.gl.engine.overlay.model;

public class Overlay {
}
