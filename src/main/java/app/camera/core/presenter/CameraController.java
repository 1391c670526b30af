package app.camera.core.presenter;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.camera.controller.CameraXController;
import app.camera.gl.engine.scene.drawable.DrawableItem;
import app.camera.render.data.effect.model.EffectItem;
import app.camera.render.data.filter.model.FilterItem;
import app.camera.render.data.resource.model.ResourceItem;
import app.camera.renderer.CameraRenderer;
import app.camera.renderer.listener.RendererListener;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.cyranor.camera.fragment.CameraPreviewFragment;
import com.cyranor.media.recorder.MediaSegment;
import com.cyranor.media.recorder.RecordCallback;
import com.cyranor.media.recorder.RecordConfig;
import com.cyranor.media.recorder.RecordResult;
import com.cyranor.media.recorder.RecorderController;
import com.cyranor.media.recorder.StreamType;
import com.cyranor.media.recorder.VideoConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import core.camera.engine.PreviewEngine;
import core.camera.resource.assets.helper.MakeupAssetHelper;

/**
 * The camera prompter's presenter: opens the camera (CameraXController) into a texture that
 * CameraRenderer draws onto the preview at each camera frame, records
 * segments through RecorderController from the frames drawn, and joins the segments into one video
 * with ffmpeg, handed to PreviewEngine's capture listener.
 */
public class CameraController implements RecordCallback, RendererListener {
    private static final String TAG = "CameraController";
    private static final int VIDEO_WIDTH = 720;
    private static final int VIDEO_HEIGHT = 1280;

    private final CameraPreviewFragment fragment;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MediaSegment> segments = Collections.synchronizedList(new ArrayList<>());
    private FragmentActivity activity;
    private RecorderController recorder;
    private CameraXController camera;
    private boolean cameraStarted;
    private boolean autoFocus = true;
    private boolean hdr;
    private CameraRenderer renderer;
    private EGLContext eglContext;
    private boolean recording;
    private int maxDurationSeconds = 3600;
    private RecordConfig.Speed speed = RecordConfig.Speed.NORMAL;

    private File videoFile;
    private File audioFile;
    private long firstFrameUs = -1;
    private long segmentDurationUs;
    private int finishedStreams;
    private volatile boolean finishing;

    private String musicPath;
    private FilterItem filter;
    private EffectItem effect;
    private boolean effectEnabled;
    private ResourceItem resource;

    public CameraController(CameraPreviewFragment fragment) {
        this.fragment = fragment;
    }

    public void attachActivity(FragmentActivity activity) {
        this.activity = activity;
        camera = new CameraXController(activity);
    }

    public void init() {
        recorder = new RecorderController(this);
        renderer = new CameraRenderer(this);
        renderer.startRendering();
        camera.setUseFrontCamera(!PreviewEngine.isBackCamera());
        camera.setCallback(renderer::attachSurfaceTexture);
        camera.setFrameListener(texture -> renderer.requestFlush());
    }

    // region camera

    public void startPreview() {
        if (activity != null && activity.checkSelfPermission(android.Manifest.permission.CAMERA)
                == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    /** CameraX binds the camera to the screen; its texture goes to the renderer, each frame is drawn. */
    public void openCamera() {
        if (cameraStarted || camera == null) return;
        cameraStarted = true;
        camera.startCamera();
        fragment.onPreviewReady();
    }

    public void resumePreview() {
        startPreview();
    }

    public void stopPreview() {
        if (renderer != null) renderer.clearTextureRef();
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void release() {
        stopRecording();
        if (camera != null) camera.release();
        cameraStarted = false;
    }

    public void destroy() {
        release();
        if (recorder != null) recorder.release();
        if (renderer != null) renderer.requestRelease();
        activity = null;
    }

    /** The preview's surface: the renderer draws onto it. */
    public void setSurfaceTexture(SurfaceTexture surface) {
        renderer.postSurfaceTexture(surface);
    }

    public void setPreviewSize(int width, int height) {
        renderer.postResize(width, height);
    }

    public void releaseSurface() {
        renderer.clearTextureRef();
    }

    /** CameraX focuses on its own; the choice is kept. */
    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /** Kept; the camera here has no HDR mode. */
    public void setHdrEnabled(boolean enabled) {
        hdr = enabled;
    }

    public void switchCamera() {
        if (cameraStarted) camera.switchCamera();
        else camera.setUseFrontCamera(!camera.isUseFrontCamera());
    }

    /** The renderer captures the next frame drawn. */
    public void takePicture() {
        renderer.requestCapture();
    }

    @Override
    public DrawableItem getDrawable() {
        return new DrawableItem();
    }

    @Override
    public void onContextReady(EGLContext context) {
        eglContext = context;
    }

    /** A frame drawn: while recording it goes to the video. */
    @Override
    public void onFrameAvailable(int textureId, long timestampNanos) {
        if (recording && recorder != null) {
            recorder.pushVideoFrame(textureId, timestampNanos);
        }
    }

    // endregion

    // region recording

    public void setMaxDuration(int seconds) {
        maxDurationSeconds = seconds;
    }

    public void setSpeed(RecordConfig.Speed speed) {
        this.speed = speed;
    }

    public boolean isRecordingActive() {
        return recording;
    }

    /** A new segment: video and audio go to files of their own until stopRecording. */
    public void startRecording() {
        if (recording || finishing || recorder == null) return;
        long now = System.currentTimeMillis();
        videoFile = new File(outputDir(), "segment_" + now + "_video.mp4");
        audioFile = new File(outputDir(), "segment_" + now + "_audio.mp4");
        firstFrameUs = -1;
        segmentDurationUs = 0;
        finishedStreams = 0;
        recording = true;
        recorder.start(new VideoConfig(videoFile.getPath(), VIDEO_WIDTH, VIDEO_HEIGHT, eglContext),
                new RecordConfig(audioFile.getPath(), speed));
    }

    public void stopRecording() {
        if (!recording) return;
        recording = false;
        finishing = true;
        recorder.stop();
    }

    public void pauseRecording() {
        stopRecording();
    }

    @Override
    public void onAllStarted() {
        Log.d(TAG, "recording started: " + videoFile);
    }

    @Override
    public void onVideoFrame(long presentationTimeUs) {
        if (firstFrameUs < 0) firstFrameUs = presentationTimeUs;
        segmentDurationUs = presentationTimeUs - firstFrameUs;
        long totalUs = recordedUs() + segmentDurationUs;
        fragment.updateRecordProgress(totalUs / (maxDurationSeconds * 1_000_000f), totalUs);
        if (totalUs >= maxDurationSeconds * 1_000_000L) {
            mainHandler.post(this::stopRecording);
        }
    }

    /** Both streams of a segment written: it joins the list and the progress bar. */
    @Override
    public void onFinished(RecordResult result) {
        if (result.getType() == StreamType.VIDEO && result.getDuration() > 0) segmentDurationUs = result.getDuration();
        finishedStreams++;
        if (finishedStreams < (recorder.isAudioEnabled() ? 2 : 1)) return;
        segments.add(new MediaSegment(videoFile.getPath(), recorder.isAudioEnabled() ? audioFile.getPath() : null, segmentDurationUs));
        fragment.addProgressLater(segmentDurationUs / (maxDurationSeconds * 1_000_000f));
        finishing = false;
    }

    private long recordedUs() {
        long total = 0;
        synchronized (segments) {
            for (MediaSegment segment : segments) total += segment.getDurationUs();
        }
        return total;
    }

    public List<MediaSegment> getSegments() {
        return new ArrayList<>(segments);
    }

    public void removeSegment(int position) {
        if (position < 0 || position >= segments.size()) return;
        MediaSegment segment = segments.remove(position);
        deleteFiles(segment);
    }

    public void deleteLastSegment() {
        if (segments.isEmpty()) return;
        deleteFiles(segments.remove(segments.size() - 1));
        fragment.undoLastSegmentLater();
    }

    /** Redraws the progress bar from the segments left. */
    public void syncSegments() {
        for (MediaSegment segment : getSegments()) {
            fragment.addProgressLater(segment.getDurationUs() / (maxDurationSeconds * 1_000_000f));
        }
    }

    private void deleteFiles(MediaSegment segment) {
        new File(segment.getVideoPath()).delete();
        if (segment.getAudioPath() != null) new File(segment.getAudioPath()).delete();
    }

    /**
     * Joins the segments (each video with its audio) into one MP4 cropped to ratioWidth:ratioHeight,
     * with ffmpeg on a background thread; the file goes to the capture listener (data 1).
     */
    public void saveVideo(float ratioWidth, float ratioHeight) {
        List<MediaSegment> parts = getSegments();
        if (parts.isEmpty()) {
            fragment.showToastLater("请先录制视频");
            return;
        }
        fragment.showProgressDialogLater();
        fragment.hideEditControlsLater();
        File output = new File(outputDir(), "camera_" + System.currentTimeMillis() + ".mp4");
        new Thread(() -> {
            boolean done = ReturnCode.isSuccess(FFmpegKit.execute(joinCommand(parts, ratioWidth, ratioHeight, output)).getReturnCode());
            fragment.dismissProgressLater();
            if (done) {
                mainHandler.post(() -> PreviewEngine.dispatchCapture(output.getPath(), 1));
            } else {
                fragment.showToastLater("视频合成失败");
            }
        }, "camera-save").start();
    }

    static String joinCommand(List<MediaSegment> parts, float ratioWidth, float ratioHeight, File output) {
        StringBuilder inputs = new StringBuilder();
        StringBuilder streams = new StringBuilder();
        boolean audio = parts.get(0).getAudioPath() != null;
        int index = 0;
        for (MediaSegment part : parts) {
            inputs.append(" -i ").append(part.getVideoPath());
            streams.append('[').append(index++).append(":v]");
            if (audio) {
                inputs.append(" -i ").append(part.getAudioPath());
                streams.append('[').append(index++).append(":a]");
            }
        }
        String crop = String.format(java.util.Locale.US, "crop='min(iw,ih*%1$.4f)':'min(ih,iw/%1$.4f)'", ratioWidth / ratioHeight);
        return "-y" + inputs + " -filter_complex \"" + streams + "concat=n=" + parts.size() + ":v=1:a=" + (audio ? 1 : 0)
                + "[joined]" + (audio ? "[a]" : "") + ";[joined]" + crop + "[v]\" -map [v]" + (audio ? " -map [a]" : "")
                + " " + output.getPath();
    }

    private File outputDir() {
        File dir = new File(activity != null ? activity.getFilesDir() : new File(System.getProperty("java.io.tmpdir")), "camera");
        dir.mkdirs();
        return dir;
    }

    // endregion

    // region effects (kept: the renderer stand-in draws none of them)

    public void setMusic(String path) {
        musicPath = path;
    }

    public void setFilter(FilterItem item) {
        filter = item;
    }

    public void applyEffect(EffectItem item) {
        effect = item;
    }

    public void setEffectEnabled(boolean enabled) {
        effectEnabled = enabled;
    }

    public void applyResource(ResourceItem item) {
        resource = item;
    }

    public List<EffectItem> getEffects() {
        List<EffectItem> effects = new ArrayList<>();
        if (activity == null) return effects;
        for (File dir : MakeupAssetHelper.list(activity)) effects.add(new EffectItem(dir.getName(), dir.getPath()));
        return effects;
    }

    // endregion
}
