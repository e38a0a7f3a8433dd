/*
 * Callable member descriptor whose enhance takes receiver, value parameter and return types plus a
 * Pair, and returns an a_2.
 */
package sd;

import java.util.ArrayList;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public interface a_2 extends kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor {
    a_2 enhance(KotlinType receiverType, ArrayList valueParameterTypes, KotlinType returnType, kotlin.Pair additionalUserData);
}
