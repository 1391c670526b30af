// Stand-in for RxHttp (com.github.liujingxing.rxhttp, not served) and the RxHttp class its
// annotation processor generates from ApiConfig's @Domain/@DefaultDomain fields: postJson only.
package rxhttp;

public class RxHttp {

    private RxHttp() {
    }

    /** A POST whose params are sent as one JSON object; a relative url gets ApiConfig's default domain. */
    public static RxHttpJsonParam postJson(String url, Object... formatArgs) {
        return new RxHttpJsonParam(formatArgs.length == 0 ? url : String.format(url, formatArgs));
    }
}
