// Stand-in for RxHttp's CacheMode (com.github.liujingxing.rxhttp, not served): when a request reads or
// writes the response cache.
package rxhttp.wrapper.cache;

/**
 * RxHttp's CacheMode also has ONLY_CACHE and two more modes.
 */
public enum CacheMode {
    /** Network only; nothing is cached. */
    ONLY_NETWORK,
    /** Network first; a successful response is cached and read back when a later request fails. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
