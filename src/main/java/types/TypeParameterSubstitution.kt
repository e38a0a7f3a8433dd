/*
 * Maps each type-parameter constructor in the given list to a star projection of its parameter and
 * returns null for every other constructor.
 */
package types

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor
import kotlin.reflect.jvm.internal.impl.types.TypeConstructorSubstitution
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.TypeUtils

class TypeParameterSubstitution(parameters: ArrayList<TypeConstructor>) : TypeConstructorSubstitution() {
  val parameters: List<TypeConstructor> = parameters

  override fun get(key: TypeConstructor): TypeProjection? {
    if (parameters.contains(key)) {
      // The cast requires each listed constructor to be declared by a TypeParameterDescriptor, or
      // it throws ClassCastException.
      return TypeUtils.makeStarProjection((key.declarationDescriptor as TypeParameterDescriptor))
    } else {
      return null
    }
  }
}
