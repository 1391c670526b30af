package app.camera.controller;

import androidx.camera.core.ImageProxy;

/** Looks at the camera's images (face detection and the like). */
public interface Analyzer {
    void analyze(ImageProxy image);
}
