/*
 * Captures microphone PCM on a worker thread, resamples it to the configured speed ratio and feeds
 * the result to an audio encoder. prepare() must run first to build the AudioRecord, encoder and
 * resampler; start2() then sets the running flag and starts a thread on run(). run() starts
 * recording, reads fixed-size chunks until stop() clears the flag, drains the resampler, sends a
 * final null buffer to the encoder and reports the encoder's last timestamp. The record and
 * encoder handles are shared with release() under the object's monitor, so the loop checks them
 * for null.
 */
package com.cyranor.media.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 音频抓取线程
 */
public final class AudioCaptureThread implements Runnable
{
	private RecordConfig config;

	private RecordListener listener;

	/**
	 * 采样缓冲区大小
	 */
	private int captureBufferSize = 8192;

	/**
	 * 每个数据块大小
	 */
	private int chunkSize;

	/**
	 * Audio record instance
	 */
	private AudioRecord audioRecord;

	/**
	 * Audio Encode instance
	 */
	private AudioEncoder audioEncoder;

	/**
	 * 是否正在采样
	 */
	private volatile boolean running;

	private AudioResampler audioResampler;

	public AudioCaptureThread() {
	}

	public void setListener(RecordListener listener) {
		this.listener = listener;
	}

	public StreamType getStreamType() {
		return StreamType.AUDIO;
	}

	/**
	 * Any record or encoder from an earlier prepare is released before new ones are built, so
	 * prepare can be called again on the same instance.
	 */
	public void prepare(@NonNull RecordConfig recordConfig) throws Exception {
		config = recordConfig;
		if (audioRecord != null) {
			release();
		}
		if (audioEncoder != null) {
			audioEncoder.release();
		}
		float ratio = recordConfig.getSpeedConfig().getRatio();
		try {
			// 单次采集的大小
			chunkSize = (int) (recordConfig.getSampleRate()
					* 2 * 2 * 0.02);
			// 采样的缓冲大小，取一次采样大小的2倍
			if (captureBufferSize < (float)(chunkSize / ratio) * 2.0f) {
				captureBufferSize = (int)((float)(chunkSize / ratio) * 2.0f);
			} else {
				captureBufferSize = 8192;
			}
			audioRecord = new AudioRecord(
					MediaRecorder.AudioSource.MIC,
					recordConfig.getSampleRate(),
					recordConfig.getChannelConfig(),
					recordConfig.getAudioFormat(),
					captureBufferSize
			);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		// 音频通道
		int channelCount = recordConfig.getChannelConfig() == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
		audioEncoder = new AudioEncoder(
				recordConfig.getBitrate(),
				recordConfig.getSampleRate(),
				channelCount
		);
		audioEncoder.setBufferSize(captureBufferSize);

		audioEncoder.setOutput(recordConfig.getOutput());
		audioEncoder.start();

		audioResampler = new AudioResampler();
		audioResampler.setSpeed(ratio);
		audioResampler.configure(recordConfig.getSampleRate(), channelCount, recordConfig.getAudioFormat());
		audioResampler.setSampleRate(recordConfig.getSampleRate());
		audioResampler.open();
	}

	/**
	 * Only clears the flag; the loop ends at its next check and then drains the resampler and
	 * calls onFinished.
	 */
	public void stop() {
		running = false;
	}

	public synchronized void release() {
		if (audioRecord != null) {
			try {
				audioRecord.release();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				audioRecord = null;
			}
		}

		if (audioEncoder != null) {
			audioEncoder.release();
			audioEncoder = null;
		}
	}

	@Override
	public void run() {
		// 标记是否仍在等待进入录制状态
		boolean isCapturing = true;
		long lastTimestamp = 0;
		try {
			while (running && isCapturing) {
				synchronized (this) {
					if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
						audioRecord.startRecording();
						if (listener != null) {
							listener.onStarted(getStreamType());
						}
						isCapturing = false;
					} else {
						throw new IllegalStateException("AudioRecord not initialized");
					}
				}
				// Sleeps 10 ms after the state check; an uninitialized AudioRecord ends capture.
				// If stop() arrives first, recording never starts.
				SystemClock.sleep(10L);
			}
			// One buffer is reused for every read; only the first readBytes bytes are wrapped for
			// the resampler.
			byte[] buffer = new byte[chunkSize];
			while (running) {
				int readBytes;
				synchronized (this) {
					if (audioRecord == null) {
						break;
					}
					readBytes = audioRecord.read(buffer, 0, buffer.length);
				}
				if (readBytes > 0) {
					ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, 0, readBytes);
					// little endian
					byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
					audioResampler.feed(byteBuffer);
				} else {
					// A read of zero or an error code backs off 100 ms, but resampler output is
					// still polled below.
					Thread.sleep(100);
				}
				ByteBuffer outBuffer = audioResampler.getOutputBuffer();
				if (outBuffer != null && outBuffer.hasRemaining()) {
					byte[] outbytes = new byte[outBuffer.remaining()];
					outBuffer.get(outbytes);
					synchronized (this) {
						// 编码器已释放时结束采集
						if (audioEncoder == null) {
							break;
						}
						audioEncoder.encode(outbytes, outbytes.length);
					}
				} else {
					Thread.sleep(5);
				}
			}
			// 结束采集
			synchronized (this) {
				if (audioResampler != null) {
					// process()
					audioResampler.process();
					// outBuffer
					ByteBuffer outBuffer = audioResampler.getOutputBuffer();
					if (outBuffer != null && outBuffer.hasRemaining()) {
						byte[] outbytes = new byte[outBuffer.remaining()];
						outBuffer.get(outbytes);
						synchronized (this) {
							if (audioEncoder != null) {
								audioEncoder.encode(outbytes, outbytes.length);
							}
						}
					}
				}
				// empty buffer
				if (audioEncoder != null) {
					// Sent after the last resampled data, so nothing is encoded after it.
					audioEncoder.encode(null, -1);
				}
			}
			if (audioEncoder != null) {
				lastTimestamp = audioEncoder.getLastTimestamp();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Runs even after an exception, so the record and encoder are freed on every exit
				// path.
				release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached on success and failure alike; lastTimestamp stays 0 if the encoder was gone
		// before it could be read.
		if (listener != null) {
			listener.onFinished(new RecordResult(config.getOutput(), lastTimestamp, getStreamType()));
		}
	}

	/**
	 * The running flag is set before the thread starts so run() does not see false and skip
	 * recording.
	 */
	public void start2() {
		running = true;
		Thread thread = new Thread(this);
		thread.start();
	}
}
