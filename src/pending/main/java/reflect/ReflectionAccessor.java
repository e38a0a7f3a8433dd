package reflect;

import com.google.gson.internal.i_2;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionAccessor {
    /**
     * LegacyAccessor is chosen when i_2.a is below 9, otherwise ModernAccessor.
     */
    public static final ReflectionAccessor instance = i_2.a < 9 ? new LegacyAccessor() : new ModernAccessor();

    public abstract void makeAccessible(AccessibleObject accessibleObject);
}
