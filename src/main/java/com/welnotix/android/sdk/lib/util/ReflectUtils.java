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

    /**
     * value itself when it is of cls; a Gson-parsed map/JSON tree converted to cls; otherwise
     * (null or another type) a new instance of cls.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getOrCreate(Object value, Class<T> cls) {
        if (value != null && (cls == null || cls.isInstance(value))) {
            return (T) value;
        }
        if (value instanceof java.util.Map || value instanceof com.google.gson.JsonElement) {
            try {
                T converted = JSONUtils.gson.fromJson(JSONUtils.gson.toJsonTree(value), cls);
                if (converted != null) {
                    return converted;
                }
            } catch (RuntimeException e) {
                LogUtils.logWarn("ReflectUtils", "convert to %s failed: %s", cls.getName(), e.toString());
            }
        }
        return newInstance(cls);
    }

    public static <T> T cast(Object value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T a(Object value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T ensureNotNull(Object value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T asType(Object value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T nullSafe(Object value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T orNewInstance(Object value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T instanceOrNew(Object value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T getOrNewInstance(Object value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T nonNull(Object value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T ensureInstance(Object value, Class<T> cls) {
        return getOrCreate(value, cls);
    }

    public static <T> T convert(Object value, Class<T> cls) {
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
