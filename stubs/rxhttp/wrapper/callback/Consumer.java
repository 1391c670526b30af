// Stand-in for RxHttp's Consumer callback (com.github.liujingxing.rxhttp, not served).
package rxhttp.wrapper.callback;

public interface Consumer<T> {

    void accept(T t);
}
