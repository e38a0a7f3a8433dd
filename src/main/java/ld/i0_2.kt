package ld

import kotlin.reflect.jvm.internal.impl.name.FqName as c_2
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor as b0_2
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptorVisitor
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationsImpl
import kotlin.reflect.jvm.internal.impl.descriptors.impl.DeclarationDescriptorNonRootImpl

abstract class i0_2(
    module: b0_2,
    fqName: c_2
) : DeclarationDescriptorNonRootImpl(module, AnnotationsImpl(emptyList()), fqName.shortNameOrSpecial(), SourceElement.NO_SOURCE), PackageFragmentDescriptor {

    private val fqName: c_2 = fqName

    /**
     * Fixed at construction; toString returns it.
     */
    val displayName: String = "package $fqName of $module"

    /**
     * Narrows the inherited result; a non-b0_2 value throws ClassCastException.
     */
    final override fun getContainingDeclaration(): b0_2 = super.getContainingDeclaration() as b0_2

    final override fun getFqName(): c_2 = fqName

    override fun getSource(): SourceElement = SourceElement.NO_SOURCE

    final override fun <R, D> accept(visitor: DeclarationDescriptorVisitor<R, D>, data: D): R =
        visitor.visitPackageFragmentDescriptor(this, data)

    override fun toString(): String {
        return displayName
    }
}
