/*
 * Runtime-retained method annotation carrying a required tag string, an integer priority that
 * defaults to 0 and a confirm flag that defaults to false.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件动作注解。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ClickAction {

    String tag();

    int priority() default 0;

    boolean confirm() default false;

}
