/*
 * Provides a base package fragment descriptor for Kotlin reflection's internal descriptor model.
 * Each fragment is owned by a module, carries no annotations and no source, and is named by the
 * short name of its fully qualified name. Visitors are sent to visitPackageFragmentDescriptor, and
 * the text form is a fixed label built once at construction.
 */
package ld

import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptorVisitor
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationsImpl
import kotlin.reflect.jvm.internal.impl.descriptors.impl.DeclarationDescriptorNonRootImpl

abstract class PackageFragmentDescriptorImpl(
    module: ModuleDescriptor,
    fqName: FqName
) : DeclarationDescriptorNonRootImpl(module, AnnotationsImpl(emptyList()), fqName.shortNameOrSpecial(), SourceElement.NO_SOURCE), PackageFragmentDescriptor {

    /**
     * Kept so that getFqName can return the full name, while the superclass receives only its
     * short name.
     */
    private val fqName: FqName = fqName

    /**
     * The module's text is captured once, so later changes in how the module prints are not
     * reflected.
     */
    val displayName: String = "package $fqName of $module"

    /**
     * Narrows the inherited result; a non-ModuleDescriptor value throws ClassCastException.
     */
    final override fun getContainingDeclaration(): ModuleDescriptor = super.getContainingDeclaration() as ModuleDescriptor

    final override fun getFqName(): FqName = fqName

    /**
     * Subclasses may override this, unlike the name, owner and visitor dispatch, which are final.
     */
    override fun getSource(): SourceElement = SourceElement.NO_SOURCE

    final override fun <R, D> accept(visitor: DeclarationDescriptorVisitor<R, D>, data: D): R =
        visitor.visitPackageFragmentDescriptor(this, data)

    /**
     * Returns the label built at construction rather than the superclass's form.
     */
    override fun toString(): String {
        return displayName
    }
}
