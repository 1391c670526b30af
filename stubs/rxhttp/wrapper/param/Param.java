// Stand-in for RxHttp's Param (com.github.liujingxing.rxhttp, not served): a request's params, as the
// param-assembly step sees them.
package rxhttp.wrapper.param;

public interface Param<P extends Param<P>> {

    /**
     * RxHttp's Param also has header methods such as addHeader.
     */
    P add(String key, Object value);
}
