package com.prilara.im.base.util

import java.lang.reflect.ParameterizedType

/**
 * The class given as type argument [index] by the nearest generic superclass of [type] below
 * [base], so a screen built on a concrete one gets the class its parent names.
 */
@Suppress("UNCHECKED_CAST")
fun <T> typeArgumentOf(type: Class<*>, base: Class<*>, index: Int): Class<T> {
    var superclass = type.genericSuperclass
    while (superclass is Class<*> && superclass != base) superclass = superclass.genericSuperclass
    return (if (superclass is ParameterizedType) superclass.actualTypeArguments[index] else superclass) as Class<T>
}
