// Stand-in for RxHttp's generated RxHttpJsonParam (com.github.liujingxing.rxhttp, not served): the
// members HttpClient calls. The params are sent as a JSON object with OkHttp; the domain setters read
// ApiConfig's annotated URL fields when called, as the generated ones do. RxHttpPlugins' client,
// param-assembly step and cache apply as set there.
package rxhttp;

import com.google.gson.Gson;
import com.my.xze.net.http.api.ApiConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import com.my.baseutils.utils.HashUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.cache.CacheMode;
import rxhttp.wrapper.param.Param;

public class RxHttpJsonParam implements Param<RxHttpJsonParam> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static volatile OkHttpClient defaultClient;

    private String url;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private OkHttpClient okClient;
    private boolean assemblyEnabled = true;

    RxHttpJsonParam(String url) {
        this.url = url;
    }

    @Override
    public RxHttpJsonParam add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /** Whether RxHttpPlugins' param-assembly step may add to this request (it may by default). */
    public RxHttpJsonParam setAssemblyEnabled(boolean enabled) {
        assemblyEnabled = enabled;
        return this;
    }

    public RxHttpJsonParam setOkClient(OkHttpClient client) {
        okClient = client;
        return this;
    }

    public RxHttpJsonParam setDomainToTweetUrlIfAbsent() {
        url = addDomainIfAbsent(url, ApiConfig.tweetUrl);
        return this;
    }

    public RxHttpJsonParam setDomainToBizUrlIfAbsent() {
        url = addDomainIfAbsent(url, ApiConfig.bizUrl);
        return this;
    }

    /**
     * Sends the request on the io scheduler when subscribed and emits the response body; a non-2xx
     * status or a transport failure is the error.
     */
    public Observable<String> toObservableString() {
        return Observable.fromCallable(this::execute).subscribeOn(Schedulers.io());
    }

    private String execute() throws IOException {
        String ownParams = new Gson().toJson(params);
        if (assemblyEnabled) {
            RxHttpPlugins.onParamAssembly(this);
        }
        String fullUrl = addDomainIfAbsent(url, ApiConfig.defaultUrl);
        String json = new Gson().toJson(params);
        Request request = new Request.Builder()
                .url(fullUrl)
                .post(RequestBody.create(json, JSON))
                .build();
        File cacheFile = cacheFile(fullUrl, ownParams);
        String text;
        try (Response response = client().newCall(request).execute()) {
            ResponseBody body = response.body();
            text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + fullUrl + ": " + text);
            }
        } catch (IOException e) {
            if (cacheFile != null && cacheFile.isFile()) {
                return new String(Files.readAllBytes(cacheFile.toPath()), StandardCharsets.UTF_8);
            }
            throw e;
        }
        if (cacheFile != null) {
            writeCache(cacheFile, text);
        }
        return text;
    }

    /**
     * The cache entry of this request (its url and its own params, before the common ones are added),
     * or null when RxHttpPlugins keeps no cache.
     */
    private static File cacheFile(String fullUrl, String ownParams) {
        File dir = RxHttpPlugins.getCacheDir();
        if (dir == null || RxHttpPlugins.getCacheMode() != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) {
            return null;
        }
        return new File(dir, HashUtils.md5(fullUrl + "\n" + ownParams));
    }

    /** A response larger than the cache's size is not kept; older entries go first to make room. */
    private static synchronized void writeCache(File file, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        long max = RxHttpPlugins.getCacheMaxSize();
        if (bytes.length > max) {
            return;
        }
        File dir = file.getParentFile();
        dir.mkdirs();
        File[] entries = dir.listFiles();
        long used = 0;
        if (entries != null) {
            java.util.Arrays.sort(entries, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (File entry : entries) {
                used += entry.length();
            }
            for (int i = 0; i < entries.length && used + bytes.length > max; i++) {
                used -= entries[i].length();
                entries[i].delete();
            }
        }
        Files.write(file.toPath(), bytes);
    }

    private OkHttpClient client() {
        if (okClient != null) {
            return okClient;
        }
        if (RxHttpPlugins.getOkHttpClient() != null) {
            return RxHttpPlugins.getOkHttpClient();
        }
        if (defaultClient == null) {
            synchronized (RxHttpJsonParam.class) {
                if (defaultClient == null) {
                    defaultClient = new OkHttpClient();
                }
            }
        }
        return defaultClient;
    }

    private static String addDomainIfAbsent(String url, String domain) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (domain.endsWith("/") && url.startsWith("/")) {
            return domain + url.substring(1);
        }
        return url.startsWith("/") || domain.endsWith("/") ? domain + url : domain + "/" + url;
    }
}
