/*
 * Sends a one-shot initialize request to the server through a fallback chain. initialize wraps the
 * body in an InitializeTask and first posts it to a dedicated HandlerThread, then tries a
 * single-thread executor, and finally runs it directly, on a new thread when the caller is on the
 * main thread. Whichever route runs the task, executeTask looks up the config by the body's access
 * token, fetchIpAndInitialize asks the server for the client IP, and doInitialize assembles device
 * and ad data, posts them and completes the task. A task notifies its callbacks at most once. A
 * 30-second watcher started on each queued submission retries unfinished tasks with growing
 * delays.
 */
package cn.belnoro.android;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.belnoro.android.device.DeviceIdHelper;
import cn.belnoro.android.oaid.OaidHelper;
import cn.belnoro.android.storage.InitStorage;
import cn.belnoro.android.store.HuaweiStoreAdData;
import cn.belnoro.android.store.MarketAdData;
import cn.belnoro.android.store.StoreAdData;
import cn.belnoro.android.utils.AndroidIdHelper;
import cn.belnoro.android.utils.BaiduVidHelper;
import cn.belnoro.android.utils.GELog;
import cn.belnoro.android.utils.IdEncoder;
import cn.belnoro.android.utils.PrivacyConfig;
import cn.belnoro.android.utils.RomUtils;
import cn.belnoro.android.utils.ServerUrls;
import cn.belnoro.android.utils.DefaultHttpRequester;
import cn.belnoro.android.utils.HttpRequester;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可靠的初始化处理器
 * 结合 HandlerThread + 发射器（ExecutorService）+ 重试机制 + 持久化
 */
public class ReliableInitializer {
    
    /**
     * Holds the application context, not the caller's context, because the worker threads live as
     * long as this object.
     */
    private final Context context;
    private final HttpRequester httpRequester;
    /**
     * handlerThread, handler and executor are assigned only in createHandlerThread and
     * initExecutor. postToHandler and recreateHandler use the handler fields under lock.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    private ExecutorService executor;
    /**
     * Guards handler creation and message posting, so a recreate cannot swap the thread between
     * the liveness check and the send.
     */
    private final Object lock = new Object();
    
    // 健康检查
    private final AtomicBoolean handlerHealthy = new AtomicBoolean(true);

    /**
     * Counts health-check rounds only for the log line; no decision reads it.
     */
    private final AtomicInteger healthCheckCount = new AtomicInteger(0);

    /**
     * 初始化任务
     */
    private static class InitializeTask {
        final InitializeBody body;
        final InitializeCallback primaryCallback;
        final InitializeCallback secondaryCallback;
        /**
         * retryCount rises on every scheduleRetry call, including the one that exceeds the limit.
         * completed flips once and gates both callbacks.
         */
        final AtomicInteger retryCount = new AtomicInteger(0);
        final AtomicBoolean completed = new AtomicBoolean(false);
        
        InitializeTask(InitializeBody body, 
                      InitializeCallback primaryCallback,
                      InitializeCallback secondaryCallback) {
            this.body = body;
            this.primaryCallback = primaryCallback;
            this.secondaryCallback = secondaryCallback;
        }
        
        /**
         * compareAndSet makes success and failure mutually exclusive: whichever of succeed or fail
         * runs first notifies the callbacks, and every later call is ignored. The primary callback
         * is notified before the secondary one.
         */
        void succeed(JSONObject data, JSONObject requestData) {
            if (completed.compareAndSet(false, true)) {
                if (primaryCallback != null) {
                    primaryCallback.onSuccess(data,requestData);
                }
                if (secondaryCallback != null) {
                    secondaryCallback.onSuccess(data,requestData);
                }
            }
        }
        
        int incrementRetryCount() {
            return retryCount.incrementAndGet();
        }

        void fail(String message, JSONObject data) {
            if (completed.compareAndSet(false, true)) {
                if (primaryCallback != null) {
                    primaryCallback.onFailed(message,data);
                }
                if (secondaryCallback != null) {
                    secondaryCallback.onFailed(message,data);
                }
            }
        }

        /**
         * Used where no server response exists; the callbacks receive an empty object rather than
         * null.
         */
        void failWithMessage(String message) {
            fail(message, new JSONObject());
        }
        
        boolean isCompleted() {
            return completed.get();
        }
        
        int getRetryCount() {
            return retryCount.get();
        }

        InitializeBody getBody() {
            return body;
        }
    }
    
    /**
     * Handler 处理器
     */
    private class InitializeHandler extends Handler {
        InitializeHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message message) {
            // A message with what 1 carries an InitializeTask in obj. A message with what 2 is the
            // health check, which reposts itself.
            switch (message.what) {
                case 1: // 执行初始化
                    InitializeTask task = (InitializeTask) message.obj;
                    if (task != null) {
                        executeTask(task);
                    }
                    break;
                case 2: // 健康检查
                    GELog.d("GravityEngine.ReliableInitializeHandler", "Handler health check: " + healthCheckCount.incrementAndGet());
                    // Runs on this handler's own thread. It therefore also depends on the healthy
                    // flag and the field references, not only on thread liveness.
                    if (!isHandlerAlive()) {
                        GELog.w("GravityEngine.ReliableInitializeHandler", "Handler unhealthy, recreating...");
                        // Quits the current thread safely and installs a new thread and handler
                        // under the lock.
                        recreateHandler();
                    }
                    // 重新调度健康检查
                    sendEmptyMessageDelayed(2, 10000);
                    break;
            }
        }
    }
    
    /**
     * 启动超时检查和重试
     */
    private void startTimeoutChecker(InitializeTask task) {
        // Each queued submission gets its own watcher thread. The watcher looks only at the
        // completed flag, so a task still waiting on the network after 30 seconds is also handed
        // to scheduleRetry.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(30000); // 30秒超时
                    if (!task.isCompleted()) {
                        GELog.w("GravityEngine.ReliableInitializeHandler", "Initialize task timeout, retrying...");
                        scheduleRetry(task);
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; an interrupted watcher schedules no retry.
                    Thread.currentThread().interrupt();
                }
            }
        }, "GravityEngine.sdk.timeoutChecker").start();
    }
    
    /**
     * 执行初始化
     */
    private void doInitialize(GEConfig config, InitializeBody body, InitializeTask task, String clientIp) throws HttpRequester.HttpException, IOException, JSONException {
        // Without a token no request is made. The task fails at once, so a later timeout check
        // finds it completed and does not retry.
        if (TextUtils.isEmpty(config.mToken)) {
            task.failWithMessage("Access token is empty");
            return;
        }
        // The body JSON carries client_id, name, channel, version and the attribution flag. The
        // token travels in the URL instead.
        JSONObject initBody = body.toJson();

        // 构建设备信息
        JSONObject deviceInfo = buildDeviceInfo(config);
        initBody.put("device_info", deviceInfo);
        
        // 添加广告数据
        if (PrivacyConfig.isDeviceInfoEnabled()) {
            // Ad data is gathered only when device-info collection is enabled, and an empty key
            // string disables each keyed source below.
            JSONObject adData = new JSONObject();
            boolean hasRealAdData = false;

            // 尝试获取华为商店广告数据
            if (! DeviceDataKeys.huaweiAdDataKey.isEmpty()) {
                // A non-empty result from this source replaces adData entirely. That is why it
                // runs before the other sources add their keys; running it later would drop those
                // keys.
                JSONObject adJson = HuaweiStoreAdData.getAdData(context);
                if (adJson != null && adJson.length() > 0) {
                    adJson.put("gravity_media", "huawei_store");
                    adData = adJson;
                    hasRealAdData = true;
                }
            }
            /**
             * 如果有百度vid，就把bdvid放到adData里面，传到过去
             */ 
            String vid = BaiduVidHelper.getsBdVid();

            // When present, the vid is added under its own fixed key, whether or not other sources
            // produced data.
            if(!TextUtils.isEmpty(vid)){
                GELog.d("GravityEngine.ReliableInitializeHandler", "initialize_6");

                adData.put("bd_vid", vid);
                hasRealAdData = true;
            }
            
            // 尝试获取商店广告数据
            if (! DeviceDataKeys.storeAdDataKey.isEmpty()) {
                // Store and market data are nested as whole objects under their configured keys
                // rather than merged into adData.
                JSONObject storeData = StoreAdData.getAdData(context);
                if (storeData != null && storeData.length() > 0) {
                    adData.put(DeviceDataKeys.storeAdDataKey, storeData);
                    hasRealAdData = true;
                }
            }
            
            // 尝试获取应用市场广告数据
            if (! DeviceDataKeys.marketAdDataKey.isEmpty()) {
                JSONObject marketData = MarketAdData.getAdData(context);
                if (marketData != null && marketData.length() > 0) {
                    adData.put(DeviceDataKeys.marketAdDataKey, marketData);
                    hasRealAdData = true;
                }
            }

            // ad_data is left out entirely when no source produced anything, rather than being
            // sent as an empty object.
            if (hasRealAdData) {
                initBody.put("ad_data", adData);
            }
        }

        if(!TextUtils.isEmpty(clientIp) && !clientIp.contains(".") && clientIp.contains(":")) {
            // 如果是ipv6
            initBody.put("client_ipv6", clientIp);
        }

        // 发送请求
        String jsonBody = initBody.toString();
        // The token and the encoded client id go in as query parameters, and the same encoded id
        // is also sent in the GE-Encode-Id header.
        String url = ServerUrls.BASE_URL + "user/initialize/?access_token=" + config.mToken+"&encode_id="+ IdEncoder.encode(body.getClientId());
        
        // Returns the response body as a string on the task's own thread. Network, HTTP and parse
        // errors propagate up to executeTask, which fails the task.
        String response = httpRequester.post(
                url,
                jsonBody,
                config.isDebug(),
                config.getSSLSocketFactory(),
                buildHeaders(body.getClientId()),
                false,
                 config.mToken
        );

        // 解析响应
        JSONObject responseJson = new JSONObject(response);
        // optString yields an empty string for a missing code, and that counts as failure below.
        // data may be null when the response has no object under "data".
        String code = responseJson.optString("code");
        String msg = responseJson.optString("msg");
        JSONObject data = responseJson.optJSONObject("data");

        GELog.i("GravityEngine.ReliableInitializeHandler", "Initialize response code: " + code);

        // On success the client id is stored before the callbacks run. On failure the callbacks
        // receive the server message together with the request body that was sent.
        if ("0".equals(code)) {
            // 保存已初始化的clientId
            InitStorage.getInstance(context).saveClientId(body.getClientId());
            task.succeed(data,initBody);
        } else {
            task.fail(msg,initBody);
        }
    }

    /**
     * executeTask treats a null result as an unknown token.
     */
    private  GEConfig getConfig(String token) {
        return GEConfig.getInstance(context,token);
    }


    /**
     * 执行任务
     */
    private void executeTask(InitializeTask task) {
        // Lets retries skip a task that has already finished, without touching its callbacks.
        if (task.isCompleted()) {
            return;
        }
        
        try {
            GELog.d("GravityEngine.ReliableInitializeHandler", "Executing initialize task");

            InitializeBody body = task.getBody();
            GEConfig config = getConfig(body.getAccessToken());
            if(config == null) {
                task.failWithMessage("Config not found for token");
                return;
            }

            fetchIpAndInitialize(config, body, task);

        } catch (Exception e) {
            GELog.e("GravityEngine.ReliableInitializeHandler", "Execute task failed: " + e.getMessage());
            e.printStackTrace();
            task.failWithMessage("Execute task failed: " + e.getMessage());
        }
    }
    
    /**
     * 构建设备信息
     */
    private JSONObject buildDeviceInfo(GEConfig config) {
        // Works on a copy, so the privacy-gated identifiers added below never change the map that
        // SystemInformation returned.
        Map<String, Object> deviceMap = new HashMap<>(SystemInformation
                .getInstance(context)
                .getDeviceInfo());
        if (PrivacyConfig.isDeviceInfoEnabled()) {
            deviceMap.put("$mac", SystemInformation.getMacAddress(context));
            deviceMap.put("$imei", SystemInformation.getImei(context));
            deviceMap.put("android_id", AndroidIdHelper.getAndroidId(context));
            deviceMap.put("$oaid", OaidHelper.getOpenAdIdentifier(context));

            if (!DeviceDataKeys.deviceIdKey.isEmpty()) {
                String deviceId = DeviceIdHelper.getDeviceId(context);
                deviceMap.put(DeviceDataKeys.deviceIdKey, deviceId);
            }

            if (!DeviceDataKeys.extraIdKey.isEmpty()) {
                deviceMap.put(DeviceDataKeys.extraIdKey, PrivacyConfig.getExtraId());
            }

            if (!DeviceDataKeys.extraInfoKey.isEmpty()) {
                deviceMap.put(DeviceDataKeys.extraInfoKey, PrivacyConfig.getExtraInfo());
            }
        }

        // The fixed fields go in first. The loop then copies every device entry with all "$"
        // removed, so "$oaid" becomes "oaid". A device key that matches a fixed name after
        // stripping replaces that fixed value.
        Map<String, Object> dInfo = new HashMap<>();
        dInfo.put("os_name", "android");
        dInfo.put("rom", RomUtils.getRomName());
        dInfo.put("rom_version", RomUtils.getRomVersion());
        dInfo.put("ver",  SystemInformation.getInstance(config.mContext).getVersion());

        for (Map.Entry<String, Object> entry : deviceMap.entrySet()) {
            dInfo.put(entry.getKey().replace("$",""), entry.getValue());
        }

        return new JSONObject(dInfo);
    }

    /**
     * These headers identify the integration type, its version and the encoded client id on every
     * request this class sends.
     */
    private Map<String, String> buildHeaders(String clientId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("GE-Integration-Type", SystemInformation.getIntegrationType());
        headers.put("GE-Integration-Version", SystemInformation.getIntegrationVersion());
        headers.put("GE-Encode-Id", IdEncoder.encode(clientId));
        return headers;
    }
    
    /**
     * 健康检查
     */
    private boolean isHandlerAlive() {
        // All conditions must hold: the flag has not been cleared by a post failure, the thread is
        // running, and the handler's looper thread is running.
        return handlerHealthy.get() && 
               handlerThread != null && 
               handlerThread.isAlive() &&
               handler != null &&
               handler.getLooper() != null &&
               handler.getLooper().getThread().isAlive();
    }
    
    /**
     * 主线程检测
     */
    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
    
    /**
     * 提交到Handler
     */
    private boolean postToHandler(InitializeTask task) {
        synchronized (lock) {
            if (handler == null || !isHandlerAlive()) {
                return false;
            }
            
            try {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = task;
                // Front of queue puts the task ahead of any pending health-check message. The
                // timeout watcher starts only once the message has been accepted; a rejected send
                // returns false without clearing the flag.
                boolean success = handler.sendMessageAtFrontOfQueue(message); // 使用FrontOfQueue确保立即执行
                if (success) {
                    startTimeoutChecker(task);
                    return true;
                }
            } catch (Exception e) {
                GELog.w("GravityEngine.ReliableInitializeHandler", "Handler execution failed: " + e.getMessage());
                // Clearing the flag makes isHandlerAlive fail for later calls. Those calls then go
                // to the executor until createHandlerThread sets the flag again.
                handlerHealthy.set(false);
                return false;
            }
        }
        return false;
    }
    
    /**
     * 提交到ExecutorService
     */
    private boolean submitToExecutor(InitializeTask task) {
        // Not locked, because executor is assigned only in initExecutor.
        if (executor == null || executor.isShutdown()) {
            return false;
        }
        
        try {
            // submit throws RejectedExecutionException if the executor has been shut down. The
            // catch then returns false, and initialize falls back to direct execution.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    executeTask(task);
                }
            });
            startTimeoutChecker(task);
            return true;
        } catch (Exception e) {
            GELog.w("GravityEngine.ReliableInitializeHandler", "ExecutorService execution failed: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 调度重试
     */
    private void scheduleRetry(InitializeTask task) {
        // Example: the first call waits 1 s, the second 2 s and the third 3 s before running the
        // task again. The fourth call pushes the count to 4 and fails the task with "Max retry
        // count reached".
        int retryCount = task.incrementRetryCount();
        if (retryCount <= 3) { // 最多重试3次
            GELog.d("GravityEngine.ReliableInitializeHandler", "Retrying initialize task, attempt: " + retryCount);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(task.getRetryCount() * 1000L); // 等待时间随重试次数递增
                        executeTask(task);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    } catch (Exception e) {
                        GELog.e("GravityEngine.ReliableInitializeHandler", "Retry failed: " + e.getMessage());
                        task.failWithMessage("Retry failed: " + e.getMessage());
                    }
                }
            }, "GravityEngine.sdk.retryWorker").start();
        } else {
            GELog.e("GravityEngine.ReliableInitializeHandler", "Max retry count reached, initialize failed");
            task.fail("Max retry count reached", new JSONObject());
        }
    }
    
    /**
     * 直接执行
     */
    private void executeDirectly(InitializeTask task) {
        // The request chain does blocking network I/O, which Android forbids on the main thread. A
        // separate thread is used so the UI does not stall.
        if (isMainThread()) {
            GELog.w("GravityEngine.ReliableInitializeHandler", "Executing in main thread, creating new thread to avoid ANR");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        executeTask(task);
                    } catch (Exception e) {
                        GELog.e("GravityEngine.ReliableInitializeHandler", "Direct execution failed: " + e.getMessage());
                        task.failWithMessage("Direct execution failed: " + e.getMessage());
                    }
                }
            }, "GravityEngine.sdk.directExecutor").start();
        } else {
            // The caller is already off the main thread, so the task runs synchronously and blocks
            // the caller until the request finishes.
            try {
                executeTask(task);
            } catch (Exception e) {
                GELog.e("GravityEngine.ReliableInitializeHandler", "Direct execution failed: " + e.getMessage());
                task.failWithMessage("Direct execution failed: " + e.getMessage());
            }
        }
    }
    
    /**
     * 初始化HandlerThread
     */
    private void initExecutor() {
        // Builds both queued routes at construction, so initialize has the handler and the
        // executor available before it falls back to direct execution.
        synchronized (lock) {
            createHandlerThread();
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "GravityEngine.sdk.backupInitializeWorker");
                    thread.setPriority(Thread.NORM_PRIORITY);
                    thread.setDaemon(false);
                    return thread;
                }
            });
        }
    }
    
    /**
     * 创建HandlerThread
     */
    private void createHandlerThread() {
        // Callers hold lock. quitSafely lets messages that are already due finish and drops
        // delayed ones before the new thread and handler replace the fields.
        if (handlerThread != null) {
            try {
                handlerThread.quitSafely();
            } catch (Exception e) {
                GELog.w("GravityEngine.ReliableInitializeHandler", "Error quitting old handler thread: " + e.getMessage());
            }
        }
        
        handlerThread = new HandlerThread("GravityEngine.sdk.reliableInitializeWorker", Thread.NORM_PRIORITY);
        handlerThread.start();
        // getLooper waits until the new thread has prepared its looper, so the handler is bound to
        // a running looper.
        handler = new InitializeHandler(handlerThread.getLooper());
        handlerHealthy.set(true);
        GELog.d("GravityEngine.ReliableInitializeHandler", "HandlerThread created successfully");
    }
    
    /**
     * 调度健康检查
     */
    private void scheduleHealthCheck() {
        // Starts the 10-second cycle; after this, handleMessage reposts each health check itself.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(2, 10000); // 10秒后开始健康检查
        }
    }
    
    /**
     * 重建Handler
     */
    private void recreateHandler() {
        // If the rebuild throws, the flag stays cleared, so postToHandler keeps routing tasks to
        // the executor.
        synchronized (lock) {
            try {
                createHandlerThread();
                GELog.i("GravityEngine.ReliableInitializeHandler", "Handler recreated successfully");
            } catch (Exception e) {
                GELog.e("GravityEngine.ReliableInitializeHandler", "Failed to recreate handler: " + e.getMessage());
                handlerHealthy.set(false);
            }
        }
    }
    
    // ==================== 公共方法 ====================

    /**
     * 构造函数
     */
    public ReliableInitializer(Context context) {
        this.context = context.getApplicationContext();
        this.httpRequester = new DefaultHttpRequester();
        // The workers must exist before the health check is queued, because scheduleHealthCheck
        // posts through the handler.
        initExecutor();
        scheduleHealthCheck();
    }

    /**
     * 初始化接口（多层责任链保证执行）
     */
    public void initialize(InitializeBody body, 
                                    InitializeCallback callback1,
                                    InitializeCallback callback2) {
        // A null body fails both callbacks immediately. No task is created, so no watcher or retry
        // follows.
        if (body == null) {
            GELog.e("GravityEngine.ReliableInitializeHandler", "InitializeBody is null");
            if (callback1 != null) {
                callback1.onFailed("InitializeBody is null", new JSONObject());
            }
            if (callback2 != null) {
                callback2.onFailed("InitializeBody is null",new JSONObject());
            }
            return;
        }
        
        GELog.d("GravityEngine.ReliableInitializeHandler", "Starting reliable initialize process");
        
        // Whichever route runs it, the same task object is shared by retries too, so its completed
        // flag stops duplicate callbacks.
        final InitializeTask task = new InitializeTask(body, callback1, callback2);

        
        // 1. 尝试使用Handler执行
        if (postToHandler(task)) {
            GELog.d("GravityEngine.ReliableInitializeHandler", "Initialize task submitted to Handler");
            return;
        }
        
        // 2. 如果Handler失败，使用ExecutorService
        if (submitToExecutor(task)) {
            GELog.d("GravityEngine.ReliableInitializeHandler", "Initialize task submitted to ExecutorService");
            return;
        }
        
        // 3. 最后手段：直接执行
        GELog.w("GravityEngine.ReliableInitializeHandler", "Both Handler and ExecutorService failed, executing directly");
        // The last resort, reached only after both queued routes refuse the task; no timeout
        // watcher is started here.
        executeDirectly(task);
    }
    
    public void updateUserInfo(GEConfig config, String clientId, JSONObject jsonObject) {
        try {
            // Adds client_id to the caller's object in place. The request runs on the calling
            // thread, and any error, including a response that is not JSON, is only logged, so
            // callers get no result.
            jsonObject.put("client_id", clientId);
            // 发送请求
            String jsonBody = jsonObject.toString();
            String url = ServerUrls.BASE_URL  + "user/update/?access_token=" + config.mToken;;

            String response = httpRequester.post(
                    url,
                    jsonBody,
                    config.isDebug(),
                    config.getSSLSocketFactory(),
                    buildHeaders(clientId),
                    false,
                    config.mToken
            );

            // 解析响应
            JSONObject responseJson = new JSONObject(response);
            String code = responseJson.optString("code");
            String msg = responseJson.optString("msg");

            GELog.i("GravityEngine.ReliableInitializeHandler", "updateUserInfo response code: " + code + "msg:"+msg);
        }catch (Throwable throwable){
            GELog.i("GravityEngine.ReliableInitializeHandler", "updateUserInfo error: " + throwable.getMessage());
        }
    }

    private void fetchIpAndInitialize(GEConfig config, InitializeBody finalBody, InitializeTask task) throws HttpRequester.HttpException, IOException, JSONException {
        // A failed GET throws through to executeTask and fails the task. A body that cannot be
        // parsed only leaves the IP empty, and the initialize request is still sent without
        // client_ipv6.
        String url = ServerUrls.OPEN_API_URL + "openapi/get_ip/";
        String ipResponse = httpRequester.get(url, config.mToken);
        GELog.i("GravityEngine.ReliableInitializeHandler", "ip response is " + ipResponse);
        String ip = "";
        try {
            JSONObject json = new JSONObject(ipResponse);
            ip = json.optString("ip", "");
        } catch (Exception exception) {
            GELog.e("GravityEngine.ReliableInitializeHandler", "get_ip failed: " + exception.getMessage());
        }

        doInitialize(config, finalBody, task, ip);
    }
}
