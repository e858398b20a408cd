package app.module;

/**
 * 模块提供者，{@link app.annotation.ModuleRegistration} 注册的类型。
 */
public interface ModuleProvider {

}
