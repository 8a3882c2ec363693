/*
 * Reflection helpers. The many "value or a fresh instance" names all return the given value, or,
 * when it is null, a new instance of the class (String gives "", boxed numbers give zero,
 * inner classes are built on a fresh outer instance), so result getters never hand out null.
 */
package com.welnotix.android.sdk.lib.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ReflectUtils {

    private ReflectUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Class<T> cls) {
        if (cls == null) {
            return null;
        }
        if (cls == String.class) {
            return (T) "";
        }
        if (cls == Integer.class) {
            return (T) Integer.valueOf(0);
        }
        if (cls == Long.class) {
            return (T) Long.valueOf(0L);
        }
        if (cls == Double.class) {
            return (T) Double.valueOf(0d);
        }
        if (cls == Float.class) {
            return (T) Float.valueOf(0f);
        }
        if (cls == Boolean.class) {
            return (T) Boolean.FALSE;
        }
        try {
            Class<?> outer = cls.getEnclosingClass();
            if (outer != null && !Modifier.isStatic(cls.getModifiers()) && cls.isMemberClass()) {
                Object outerInstance = newInstance(outer);
                Constructor<T> c = cls.getDeclaredConstructor(outer);
                c.setAccessible(true);
                return c.newInstance(outerInstance);
            }
            Constructor<T> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            LogUtils.logError("ReflectUtils", "newInstance %s failed: %s", cls.getName(), e.toString());
            return null;
        }
    }

    public static <T> T getOrCreate(T value, Class<T> cls) {
        return value != null ? value : newInstance(cls);
    }

    public static <T> T cast(T value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T a(T value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T ensureNotNull(T value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T asType(T value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T nullSafe(T value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T orNewInstance(T value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T instanceOrNew(T value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T getOrNewInstance(T value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T nonNull(T value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T ensureInstance(T value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T convert(T value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    /** A method declared by cls or one of its superclasses, made accessible. */
    public static Method getMethod(Class<?> cls, String name, Class<?>... paramTypes) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, paramTypes);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(cls == null ? name : cls.getName() + "." + name);
    }
}
