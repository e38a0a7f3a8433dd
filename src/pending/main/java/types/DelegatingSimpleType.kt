package types

import refinement.KotlinTypeRefiner
import scopes.MemberScope

/**
 * Arguments, member scope and constructor always come from delegate. Annotations and nullability
 * may be overridden.
 */
abstract class DelegatingSimpleType : SimpleType() {
  abstract val delegate: SimpleType

  final override val arguments: List<TypeProjection>
    get() = delegate.arguments

  final override val memberScope: MemberScope
    get() = delegate.memberScope

  final override val constructor: TypeConstructor
    get() = delegate.constructor

  override val annotations: Annotations
    get() = delegate.annotations

  override val isMarkedNullable: Boolean
    get() = delegate.isMarkedNullable

  override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): KotlinType = refineDelegate(kotlinTypeRefiner)

  abstract fun replaceDelegate(delegate: SimpleType): DelegatingSimpleType

  override fun refineUnwrapped(kotlinTypeRefiner: KotlinTypeRefiner): UnwrappedType = refineDelegate(kotlinTypeRefiner)

  /**
   * Refines the delegate, then rewraps it through replaceDelegate so the subclass wrapper is kept.
   * The cast throws if the refiner returns a non-simple type.
   */
  open fun refineDelegate(kotlinTypeRefiner: KotlinTypeRefiner): SimpleType {
    val refined = kotlinTypeRefiner.refineType(delegate) as SimpleType
    return replaceDelegate(refined)
  }
}
