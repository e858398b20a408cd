/*
 * Deprecated runtime-retained type annotation holding a single int resource id; resId defaults to
 * 0 when it is omitted.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The interface Menu binding.
 */
@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface MenuBinding {

    int resId() default 0;

}
