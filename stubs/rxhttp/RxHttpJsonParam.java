// Stand-in for RxHttp's generated RxHttpJsonParam (com.github.liujingxing.rxhttp, not served): the
// members HttpClient calls. The params are sent as a JSON object with OkHttp; the domain setters read
// ApiConfig's annotated URL fields when called, as the generated ones do.
package rxhttp;

import com.google.gson.Gson;
import com.my.xze.net.http.api.ApiConfig;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RxHttpJsonParam {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static volatile OkHttpClient defaultClient;

    private String url;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private OkHttpClient okClient;
    private boolean assemblyEnabled = true;

    RxHttpJsonParam(String url) {
        this.url = url;
    }

    public RxHttpJsonParam add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /** Whether the global param-assembly step may add to this request; none is installed here. */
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
        String fullUrl = addDomainIfAbsent(url, ApiConfig.defaultUrl);
        Request request = new Request.Builder()
                .url(fullUrl)
                .post(RequestBody.create(new Gson().toJson(params), JSON))
                .build();
        try (Response response = client().newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + fullUrl + ": " + text);
            }
            return text;
        }
    }

    private OkHttpClient client() {
        if (okClient != null) {
            return okClient;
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
