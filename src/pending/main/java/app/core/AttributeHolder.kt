package app.core

abstract class AttributeHolder<K, T> : AttributeOwner<K, T>() {
    /**
     * Starts as the shared empty array, cast to this holder's type.
     */
    private var attrs: AttributeArray<T> = EmptyAttributeArray as AttributeArray<T>
    final override fun getAttributes(): AttributeArray<T> {
        return this.attrs
    }
}
