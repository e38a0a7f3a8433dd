/*
 * Wraps another SimpleType and forwards its arguments, member scope, constructor, annotations and
 * nullability to it. Subclasses supply the delegate and a way to rebuild themselves around a new
 * one, which both refine paths use to rewrap a refined delegate.
 */
@file:Suppress("NOTHING_TO_OVERRIDE", "ABSTRACT_MEMBER_NOT_IMPLEMENTED", "ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED", "ACCIDENTAL_OVERRIDE")
package types

import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType

abstract class DelegatingSimpleType : SimpleType() {
  abstract val delegate: SimpleType

  /**
   * Arguments, member scope and constructor are final, so they always match the delegate;
   * annotations and nullability stay open to override.
   */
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

  override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): SimpleType = refineDelegate(kotlinTypeRefiner)

  /**
   * Whatever this returns is the result of refine and refineUnwrapped.
   */
  abstract fun replaceDelegate(delegate: SimpleType): DelegatingSimpleType

  override fun refineUnwrapped(kotlinTypeRefiner: KotlinTypeRefiner): UnwrappedType = refineDelegate(kotlinTypeRefiner)

  open fun refineDelegate(kotlinTypeRefiner: KotlinTypeRefiner): SimpleType {
    // The cast requires that refining a SimpleType gives back a SimpleType; any other result
    // throws ClassCastException.
    val refined = kotlinTypeRefiner.refineType(delegate) as SimpleType
    return replaceDelegate(refined)
  }
}
