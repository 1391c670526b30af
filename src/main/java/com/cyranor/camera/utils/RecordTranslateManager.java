/*
 * Runs streaming speech recognition through an AAIClient and reports results to one RecordCallback
 * on the main thread. getInstance builds the single manager after loading credentials from the
 * default preferences into static fields, and the constructor uses them to create the client and
 * both listeners. start, stop and cancel each hand the blocking client call to a new thread. The
 * client then calls the listeners, which keep the recording flag and a map of text by sequence
 * number and pass text, start and stop events to the callback through the main-thread handler.
 * toggle picks start or stop from that flag.
 */
package com.cyranor.camera.utils;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.aai.AAIClient;
import com.tencent.aai.audio.utils.WavCache;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.config.ClientConfiguration;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.log.AAILogger;
import com.tencent.aai.model.AudioRecognizeConfiguration;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;

import java.io.DataOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecordTranslateManager {

    private final static String TAG = "RecordTranslateManagerT";

    private volatile static RecordTranslateManager instance;

    /**
     * The fields declared below this constructor, such as handler and segments, are initialized
     * before this body runs, so the listeners can use them. Any exception is only printed, which
     * can leave client null.
     */
    public RecordTranslateManager() {
        try {
            //设置这行代码则配置缺省值，传递int类型，时间为毫秒
            ClientConfiguration.setAudioRecognizeConnectTimeout(3000);
            //设置这行代码则配置缺省值，传递int类型，时间为毫秒
            ClientConfiguration.setAudioRecognizeWriteTimeout(5000);

            resultListener = new AudioRecognizeResultListener() {
                @Override
                public void onSliceSuccess(AudioRecognizeRequest audioRecognizeRequest,
                                           AudioRecognizeResult audioRecognizeResult,
                                           int seq) {
                    AAILogger.info(TAG, "分片on slice success..");
                    AAILogger.info(TAG, "分片slice seq =" + seq + "voiceid =" +
                            audioRecognizeResult.getVoiceId() + "result = " + audioRecognizeResult.getText() +
                            "startTime =" + audioRecognizeResult.getStartTime() +
                            "endTime = " + audioRecognizeResult.getEndTime());
                    AAILogger.info(TAG, "分片on slice success..   ResultJson =" + audioRecognizeResult.getResultJson());

                    // Slices are interim results. Storing them under the same seq key as segment
                    // results lets a segment's text replace the slice text, while LinkedHashMap
                    // keeps the order in which each seq first arrived. Slices are not sent to the
                    // callback.
                    segments.put(String.valueOf(seq), audioRecognizeResult.getText());
                    final String msg = audioRecognizeResult.getText();
                    AAILogger.info(TAG, "分片slice msg=" + msg);

                }

                @Override
                public void onSegmentSuccess(AudioRecognizeRequest audioRecognizeRequest,
                                             AudioRecognizeResult audioRecognizeResult,
                                             int seq) {
                    AAILogger.info(TAG, "语音流on segment success");
                    AAILogger.info(TAG, "语音流segment seq =" + seq + "voiceid =" +
                            audioRecognizeResult.getVoiceId() + "result = " + audioRecognizeResult.getText() +
                            "startTime =" + audioRecognizeResult.getStartTime() +
                            "endTime = " + audioRecognizeResult.getEndTime());
                    AAILogger.info(TAG, "语音流segment success..   ResultJson =" + audioRecognizeResult.getResultJson());

                    segments.put(String.valueOf(seq), audioRecognizeResult.getText());
                    final String msg = audioRecognizeResult.getText();
                    AAILogger.info(TAG, "语音流segment msg=" + msg);
                    // Only segment results reach the callback. Each call sends that segment's text
                    // alone, not the joined map.
                    updateText(msg);
                }

                @Override
                public void onSuccess(AudioRecognizeRequest audioRecognizeRequest, String s) {
                    AAILogger.info(TAG, "识别结束, onSuccess..");
                    AAILogger.info(TAG, "识别结束, result = " + s);
                }

                @Override
                public void onFailure(AudioRecognizeRequest audioRecognizeRequest, final ClientException clientException, final ServerException serverException, String s) {
                    if (s != null) {
                        AAILogger.info(TAG, "onFailure response.. :" + s);
                    }
                    if (clientException != null) {
                        AAILogger.info(TAG, "onFailure..:" + clientException);
                    }
                    if (serverException != null) {
                        AAILogger.info(TAG, "onFailure..:" + serverException);
                    }
                    // Text goes to the callback only when a client or server exception is present;
                    // a failure with neither sends nothing. updateText posts to the main thread
                    // itself, so this outer post adds one more hop.
                    handler.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (clientException != null) {
                                updateText("识别状态：失败,  " + clientException.toString());
                                AAILogger.info(TAG, "识别状态：失败,  " + clientException.toString());
                            } else if (serverException != null) {
                                updateText("识别状态：失败,  " + serverException.toString());
                            }
                        }
                    });
                }
            };
            stateListener = new AudioRecognizeStateListener() {
                String sessionId = null;
                // Created on the first start while saveAudio is true, then reused for later
                // sessions.
                ExecutorService executor;
                DataOutputStream outputStream;
                String text = null;

                @Override
                public void onStartRecord(final AudioRecognizeRequest request) {
                    updateText("");//开始录音，清除上次结果
                    // The flag is set by this client callback, not by start. A toggle right after
                    // start therefore still sees false until recording begins, and calls start
                    // again, which cancels the pending task.
                    recording = true;
                    AAILogger.info(TAG, "onStartRecord..");
                    handler.runOnMain(() -> notifyStartRecord(request));
                    // A single thread keeps audio chunks written in the order they arrive.
                    if (saveAudio && executor == null) {
                        executor = Executors.newSingleThreadExecutor();
                    }
                }

                @Override
                public void onStopRecord(final AudioRecognizeRequest request) {
                    AAILogger.info(TAG, "onStopRecord..");
                    recording = false;
                    handler.runOnMain(() -> notifyStopRecord(request));
                }

                @Override
                public void onVoiceDb(float v) {
                }

                @Override
                public void onVoiceVolume(AudioRecognizeRequest audioRecognizeRequest, final int volume) {
                    AAILogger.info(TAG, "onVoiceVolume..");
                }

                @Override
                public void onNextAudioData(final short[] data, final int len) {
                    // Each buffer is written on the executor so that audio delivery is not held up
                    // by the write.
                    if (saveAudio) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                WavCache.savePcmData(outputStream, data, len);
                            }
                        });
                    }
                }

                @Override
                public void onSilentDetectTimeOut() {

                }
            };

            //创建识别客户端
            if (client == null) {
                // Built from the static credentials that getInstance loaded plus projectId, which
                // is 0. The secret key is passed through a LocalCredentialProvider.
                client = new AAIClient(APP.getInstance(), appId, projectId, secretId, new LocalCredentialProvider(secretKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //创建主线程handler，用来更新UI
    private MainHandler handler = new MainHandler(Looper.getMainLooper());
    /**
     * Static because getInstance fills them before the constructor runs. They keep their values
     * for the life of the process.
     */
    static String secretId = "";
    static String secretKey = "";
    static int appId;
    int projectId = 0;
    //是否开启录音保存
    boolean saveAudio = true;
    //定义状态参数
    boolean recording = false;
    /**
     * Keyed by the seq number as text and cleared at each start.
     */
    LinkedHashMap<String, String> segments = new LinkedHashMap<>();
    AudioRecognizeResultListener resultListener;
    AudioRecognizeStateListener stateListener;
    AAIClient client;

    /**
     * Holds only one callback; setCallback replaces the previous one, and null silences all
     * notifications.
     */
    private RecordCallback callback;

    /**
     * Joins every value in map order, each followed by CRLF. For example, {"0":"a","1":"b"} gives
     * "a\r\nb\r\n", and an empty map gives an empty string.
     */
    private String joinValues(Map<String, String> map){
        StringBuffer sb = new StringBuffer();

        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        while(iter.hasNext()) {
            sb.append(iter.next().getValue() + "\r\n");
        }
        return sb.toString();
    }

    public static RecordTranslateManager getInstance() {
        if (instance == null) {
            synchronized (RecordTranslateManager.class) {
                if (instance == null) {
                    // The credentials are read only once, when the instance is first created.
                    PreferenceHelper default1 = PreferenceHelper.getDefault();
                    secretKey =  default1.getStringOrEmpty("getRecognizerSecretKey");
                    LogExtKt.loge(TAG,"secretKey是否为空->"+TextUtils.isEmpty(secretKey));
                    if (TextUtils.isEmpty(secretKey)){
                        // An empty stored key falls back to this fixed string, so the client
                        // always gets a non-empty value.
                        secretKey =  "YOUR_SECRET_KEY";
                    }
                    secretId= default1.getStringOrEmpty("getRecognizerSecretId");
                    LogExtKt.loge(TAG,"secretId是否为空->"+TextUtils.isEmpty(secretId));
                    if (TextUtils.isEmpty(secretId)){
                        secretId =  "YOUR_SECRET_ID";
                    }
                    // appId is parsed from the same preference as secretId. An empty or
                    // non-numeric value gives 0, while "1234" gives 1234.
                    String getRecognizerSecretId = default1.getStringOrEmpty("getRecognizerSecretId");
                    if (TextUtils.isEmpty(getRecognizerSecretId)){
                        appId =  0;
                    }else {
                        try {
                            appId =  Integer.parseInt(getRecognizerSecretId);
                        } catch (NumberFormatException e) {
                            appId =  0;
                        }
                    }
                    instance = new RecordTranslateManager();
                }
            }
        }

        return instance;
    }

    /**
     * Decides by the recording flag, which the state listener sets when recording starts and
     * clears when it stops.
     */
    public void toggle() {
        AAILogger.info(TAG, "the start button has clicked..");
        if (recording) stop();
        else {
            start();
        }
    }

    private void startRecognize(AudioRecognizeRequest audioRecognizeRequest, AudioRecognizeConfiguration audioRecognizeConfiguration) {
        client.startAudioRecognize(audioRecognizeRequest, resultListener, stateListener, audioRecognizeConfiguration);

    }

    private void stopRecognize() {
        if (client != null) client.stopAudioRecognize();
    }

    private void cancelRecognize() {
        if (client != null) client.cancelAudioRecognize();
    }

    private void updateText(final String text) {

        Log.i(TAG, text);
        handler.runOnMain(() -> notifyText(text));
    }

    public void stop() {
        Log.e("##########", "stop  --------------->");
        AAILogger.info(TAG, "stop button is clicked..");
        // Runs the client call on a new thread each time so it does not block the caller.
        new Thread(this::stopRecognize).start();
    }

    public void start() {
        Log.e("##########", "start  --------------->");
        // Drops the previous session's results before the new request is built.
        segments.clear();
        if (client != null) {
            // Cancelling any running task first lets start be called again while a session is
            // active. The return value only reports whether a task existed.
            boolean taskExist = client.cancelAudioRecognize();//强制切断上一次的任务
            AAILogger.info(TAG, "taskExist=" + taskExist);
        }
        // Each start builds a fresh PcmDataSource that is told whether audio is being saved.
        AudioRecognizeRequest audioRecognizeRequest =
                new AudioRecognizeRequest.Builder().pcmAudioDataSource(new PcmDataSource(this.saveAudio))
                        .setEngineModelType("16k_zh")
                        .setFilterDirty(0)
                        .setFilterModal(1)
                        .setFilterPunc(0)
                        .setConvert_num_mode(1)
                        .setVadSilenceTime(300)
                        .setNeedvad(1)
                        .setWordInfo(1)
                        .build();

        AudioRecognizeConfiguration audioRecognizeConfiguration = new AudioRecognizeConfiguration.Builder()
                .setSilentDetectTimeOut(false)
                .audioFlowSilenceTimeOut(5000)
                .minVolumeCallbackTime(80)
                .build();

        new Thread(() -> startRecognize(audioRecognizeRequest, audioRecognizeConfiguration)).start();
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /**
     * Reached only through the main-thread handler, so callback methods run on the main thread.
     */
    private void notifyText(String text) {
        if (callback != null) callback.onTextChanged(text);
    }

    private void notifyStartRecord(AudioRecognizeRequest request) {
        if (callback != null) callback.onStartRecord(request);
    }

    private void notifyStopRecord(AudioRecognizeRequest request) {
        if (callback != null) callback.onStopRecord(request);
    }

    public void cancel() {
        Log.e("##########", "cancel  --------------->");
        AAILogger.info(TAG, "cancel button is clicked..");
        new Thread(this::cancelRecognize).start();
    }

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     */
    public interface RecordCallback {

        default void onTextChanged(String text) {
        }

        default void onStartRecord(AudioRecognizeRequest request) {
        }

        default void onStopRecord(AudioRecognizeRequest request) {
        }
    }
}
