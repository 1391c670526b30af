// Stand-in for ZlwAudioRecorder's RecordManager (JitPack only, not served). Records 16 kHz mono PCM
// from the platform's AudioRecord (the microphone is a device), reports the loudness while it runs,
// and on stop writes the recording into the record folder: WAV, or MP3 through Debian's ffmpeg (the
// FFmpegKit stand-in), as the format set asks.
package com.zlw.main.recorderlib;

import android.annotation.SuppressLint;
import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RecordManager {
    private static final int RATE = 16000;
    private static final RecordManager INSTANCE = new RecordManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private RecordConfig.RecordFormat format = RecordConfig.RecordFormat.WAV;
    private int source = RecordConfig.SOURCE_MIC;
    private String recordDir;
    private RecordSoundSizeListener soundSizeListener;
    private RecordResultListener resultListener;
    private volatile boolean recording;
    private Thread thread;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * showLog is ignored here, while the library uses it to switch its logging on.
     */
    public void init(Application application, boolean showLog) {
        if (recordDir == null) {
            recordDir = new File(application.getFilesDir(), "record").getPath();
        }
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        this.format = format;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        soundSizeListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    @SuppressLint("MissingPermission")
    public synchronized void start() {
        if (recording) {
            return;
        }
        recording = true;
        thread = new Thread(() -> {
            int size = Math.max(2048, AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
            AudioRecord record = new AudioRecord(source, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            byte[] buffer = new byte[size];
            try {
                record.startRecording();
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        pcm.write(buffer, 0, read);
                        int level = loudness(buffer, read);
                        if (soundSizeListener != null) {
                            main.post(() -> soundSizeListener.onSoundSize(level));
                        }
                    } else {
                        Thread.sleep(10);
                    }
                }
                record.stop();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                record.release();
            }
            File file = save(pcm.toByteArray());
            if (file != null && resultListener != null) {
                main.post(() -> resultListener.onResult(file));
            }
        }, "RecordManager");
        thread.start();
    }

    public synchronized void stop() {
        recording = false;
    }

    /** The peak of the block, 0 to 100. */
    private static int loudness(byte[] buffer, int length) {
        int peak = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
        }
        return peak * 100 / 32768;
    }

    private File save(byte[] pcm) {
        File dir = new File(recordDir);
        dir.mkdirs();
        String name = "record_" + System.currentTimeMillis();
        File wav = new File(dir, name + ".wav");
        try (FileOutputStream out = new FileOutputStream(wav)) {
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2)
                    .putShort((short) 16).put("data".getBytes()).putInt(pcm.length);
            out.write(header.array());
            out.write(pcm);
        } catch (IOException e) {
            return null;
        }
        // A recording set to PCM is also written as WAV here, while the library keeps PCM
        // recordings as raw files without a header.
        if (format != RecordConfig.RecordFormat.MP3) {
            return wav;
        }
        File mp3 = new File(dir, name + ".mp3");
        FFmpegKit.execute("-y -i " + wav.getPath() + " " + mp3.getPath());
        wav.delete();
        return mp3.exists() ? mp3 : null;
    }
}
