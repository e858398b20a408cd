/*
 * Runtime-retained method annotation with the same members as ClickAction: a required tag, a
 * priority defaulting to 0 and a confirm flag defaulting to false.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 确认操作注解。
 * <p>
 * 用于标记操作是否需要二次确认。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ConfirmAction {

    String tag();

    int priority() default 0;

    boolean confirm() default false;

}
