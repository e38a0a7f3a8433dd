@file:Suppress("NOTHING_TO_OVERRIDE")
package app.core

import kotlin.reflect.jvm.internal.impl.util.AbstractArrayMapOwner as AttributeOwner
import kotlin.reflect.jvm.internal.impl.util.ArrayMap as AttributeArray
import kotlin.reflect.jvm.internal.impl.util.EmptyArrayMap

abstract class AttributeHolder<K, T> : AttributeOwner<K, T>() {
    /**
     * Starts as the shared empty array, cast to this holder's type.
     */
    private var attrs: AttributeArray<T> = EmptyArrayMap.INSTANCE as AttributeArray<T>
    final override fun getAttributes(): AttributeArray<T> {
        return this.attrs
    }

    final override fun getArrayMap(): AttributeArray<T> = getAttributes()
}
