package com.tencent.tinker.loader.shareutil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

// Stand-in for the hot-patch loader's (Tinker) reflection helper: finds a field or method up the
// class chain and makes it accessible.
public final class ShareReflectUtil {
    private ShareReflectUtil() {
    }

    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    public static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> clazz = type; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException("Method " + name + Arrays.toString(parameterTypes) + " not found in " + type);
    }
}
