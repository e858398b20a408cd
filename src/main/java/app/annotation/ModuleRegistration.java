/*
 * Runtime-retained type annotation naming one ModuleProvider subclass through value, which has no
 * default and must always be supplied.
 */
package app.annotation;

import app.module.ModuleProvider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模块注册注解。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ModuleRegistration {

    Class<? extends ModuleProvider> value();

}
