// Stand-in for RxHttp's RxHttpPlugins (com.github.liujingxing.rxhttp, not served): the global setup the
// requests use: the OkHttpClient, the debug log switch, the response cache and the step that adds
// common params to every request.
package rxhttp;

import java.io.File;

import okhttp3.OkHttpClient;
import rxhttp.wrapper.cache.CacheMode;
import rxhttp.wrapper.callback.Consumer;
import rxhttp.wrapper.param.Param;

public final class RxHttpPlugins {

    private static final RxHttpPlugins INSTANCE = new RxHttpPlugins();

    private volatile OkHttpClient okClient;
    private volatile boolean debug;
    private volatile File cacheDir;
    private volatile long cacheMaxSize;
    private volatile CacheMode cacheMode = CacheMode.ONLY_NETWORK;
    private volatile Consumer<Param<?>> onParamAssembly;

    private RxHttpPlugins() {
    }

    public static RxHttpPlugins init(OkHttpClient client) {
        INSTANCE.okClient = client;
        return INSTANCE;
    }

    /** segmentPrint and indentSpaces shape the log output; the requests log through android.util.Log. */
    public RxHttpPlugins setDebug(boolean debug, boolean segmentPrint, int indentSpaces) {
        // Only the flag is stored here: segmentPrint and indentSpaces are ignored, and
        // RxHttpJsonParam in this stub never reads it, while RxHttp itself logs each request and
        // response when debug is on.
        this.debug = debug;
        return this;
    }

    public RxHttpPlugins setCache(File directory, long maxSize, CacheMode mode) {
        cacheDir = directory;
        cacheMaxSize = maxSize;
        cacheMode = mode;
        return this;
    }

    public RxHttpPlugins setOnParamAssembly(Consumer<Param<?>> onParamAssembly) {
        this.onParamAssembly = onParamAssembly;
        return this;
    }

    /** Null until init: requests then use a client of their own. */
    public static OkHttpClient getOkHttpClient() {
        return INSTANCE.okClient;
    }

    public static boolean isDebug() {
        return INSTANCE.debug;
    }

    public static File getCacheDir() {
        return INSTANCE.cacheDir;
    }

    public static long getCacheMaxSize() {
        return INSTANCE.cacheMaxSize;
    }

    public static CacheMode getCacheMode() {
        return INSTANCE.cacheMode;
    }

    /** Runs the installed param-assembly step on a request's params, if one is installed. */
    public static void onParamAssembly(Param<?> param) {
        Consumer<Param<?>> assembly = INSTANCE.onParamAssembly;
        if (assembly != null) {
            assembly.accept(param);
        }
    }
}
