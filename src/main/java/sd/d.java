package sd;

import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;

public final class d extends kotlin.reflect.jvm.internal.impl.load.java.descriptors.JavaPropertyDescriptor {
    public final PropertyDescriptor W;
    public final SimpleFunctionDescriptor U;
    public final SimpleFunctionDescriptor V;

    public d(kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor ownerDescriptor, SimpleFunctionDescriptor property, SimpleFunctionDescriptor setter, PropertyDescriptor declaredName) {
        // A null setter is allowed and passed on as false, but property and declaredName must not
        // be null.
        super(ownerDescriptor, Annotations.Companion.getEMPTY(), property.getModality(), property.getVisibility(), setter != null, declaredName.getName(), property.getSource(), null, kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor.Kind.DECLARATION, false, null);
        this.U = property;
        this.V = setter;
        this.W = declaredName;
    }
}
