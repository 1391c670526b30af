// Stand-in for RxHttp's @Domain annotation (com.github.liujingxing.rxhttp, not served): names a
// static base-URL field that requests can pick with setDomainTo{name}IfAbsent().
package rxhttp.wrapper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Domain {
    String name() default "";
}
