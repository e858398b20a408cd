/*
 * Runtime-retained type annotation listing message content classes; value has no default and each
 * entry must be a subclass of MessageContent.
 */
package app.annotation;

import cn.wildfirechat.message.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 内容类型注解。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ContentTypes {

    Class<? extends MessageContent>[] value();

}
