package types

import descriptors.TypeParameterDescriptor

class TypeParameterSubstitution(parameters: ArrayList<TypeConstructor>) : TypeSubstitution() {
  val parameters: List<TypeConstructor> = parameters

  /**
   * Listed constructors map to a projection of their own type parameter. Any other key returns
   * null.
   */
  override fun getSubstitution(key: TypeConstructor): TypeProjection? {
    if (parameters.contains(key)) {
      return TypeUtils.projectionOf((key.declarationDescriptor() as TypeParameterDescriptor))
    } else {
      return null
    }
  }
}
