// Stand-in for CameraX (androidx.camera, a camera device: CameraX's start needs the Camera2 service's cameras,
// which Robolectric hasn't): the analysis use case. No device: it gets no images,
// so its analyzer is kept and never called.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

public class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    void onBound(boolean bound) {
    }

    public static class Builder {
        /**
         * Both setters ignore their arguments here, unlike CameraX, where they set the image size
         * and the backpressure strategy.
         */
        public Builder setTargetResolution(Size resolution) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
