/*
 * Supplies an AbstractArrayMapOwner with its backing map, which is held per instance and starts as
 * the shared empty ArrayMap singleton.
 */
package app.core

import kotlin.reflect.jvm.internal.impl.util.AbstractArrayMapOwner
import kotlin.reflect.jvm.internal.impl.util.ArrayMap
import kotlin.reflect.jvm.internal.impl.util.EmptyArrayMap

abstract class AttributeHolder<K, T> : AbstractArrayMapOwner<K, T>() {
    private var attrs: ArrayMap<T> = EmptyArrayMap.INSTANCE as ArrayMap<T>
    final override fun getArrayMap(): ArrayMap<T> {
        return this.attrs
    }
}
