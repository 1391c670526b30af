package app.camera.controller;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

/** Hands CameraX's images to the camera's analyzer, if any, and closes each one after. */
public class AnalyzerAdapter implements ImageAnalysis.Analyzer {
    private final Analyzer analyzer;

    public AnalyzerAdapter(Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void analyze(ImageProxy image) {
        if (analyzer != null) analyzer.analyze(image);
        image.close();
    }
}
