/*
 * Describes a Java property through its getter, its optional setter and the property it overrides,
 * and keeps all three in fields. The constructor derives every descriptor attribute from these
 * three rather than taking the attributes separately.
 */
package sd;

import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;

public final class d extends kotlin.reflect.jvm.internal.impl.load.java.descriptors.JavaPropertyDescriptor {
    public final PropertyDescriptor overriddenProperty;
    public final SimpleFunctionDescriptor getterMethod;
    public final SimpleFunctionDescriptor setterMethod;

    /**
     * Modality, visibility and source come from the getter and the name from overriddenProperty;
     * annotations are empty and the kind is DECLARATION.
     */
    public d(kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor ownerDescriptor, SimpleFunctionDescriptor getterMethod, SimpleFunctionDescriptor setterMethod, PropertyDescriptor overriddenProperty) {
        // A null setterMethod is allowed and passed on as false, but getterMethod and
        // overriddenProperty must not be null.
        super(ownerDescriptor, Annotations.Companion.getEMPTY(), getterMethod.getModality(), getterMethod.getVisibility(), setterMethod != null, overriddenProperty.getName(), getterMethod.getSource(), null, kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor.Kind.DECLARATION, false, null);
        this.getterMethod = getterMethod;
        this.setterMethod = setterMethod;
        this.overriddenProperty = overriddenProperty;
    }
}
