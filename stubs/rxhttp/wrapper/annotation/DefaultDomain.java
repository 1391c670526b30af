// Stand-in for RxHttp's @DefaultDomain annotation (com.github.liujingxing.rxhttp, not served): marks
// the base-URL field that requests with a relative url and no other domain are sent to.
package rxhttp.wrapper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface DefaultDomain {
}
