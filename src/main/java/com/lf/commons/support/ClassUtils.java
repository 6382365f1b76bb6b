package com.lf.commons.support;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Reflection helpers: field and bean property access, type checks, field-by-field equality,
 * creation of instances and method calls by name.
 */
public class ClassUtils {

    /**
     * Only static helpers; this constructor always throws.
     */
    public ClassUtils() throws InstantiationException {
        throw new InstantiationException("Do not use this constructor!");
    }

    /** The value of the named field, declared in the object's class or a superclass. */
    public static Object getFieldValue(Object obj, String fieldName) {
        // Walks up from the object's own class, so a field in a subclass hides one of the same
        // name further up. A null object throws NullPointerException.
        for (Class c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                continue; // look further up
            }
            // Read from the class that declares the field, since getDeclaredField sees only fields
            // declared in that exact class.
            return getFieldValue(obj, c, fieldName);
        }
        // Reached after Object itself has been searched without a match.
        throw new IllegalArgumentException("No field " + fieldName + " in " + obj.getClass().getName());
    }

    /** The value of the named field declared in the given class. */
    public static Object getFieldValue(Object obj, Class declaringClass, String fieldName) {
        try {
            Field f = declaringClass.getDeclaredField(fieldName);
            f.setAccessible(true);
            // Static fields are read without an instance.
            return f.get(Modifier.isStatic(f.getModifiers()) ? null : obj);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot read field " + fieldName, e);
        }
    }

    /** The value of a bean property through its getter ({@code getX} or {@code isX}). */
    public static Object getPropertyValue(Object obj, String property) {
        // The first letter is upper-cased, so "name" looks for getName, then isName. An empty
        // property throws StringIndexOutOfBoundsException here, before the try.
        String name = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        try {
            Method m;
            try {
                // Only public methods, inherited ones included; getX is preferred over isX.
                m = obj.getClass().getMethod("get" + name);
            } catch (NoSuchMethodException e) {
                m = obj.getClass().getMethod("is" + name);
            }
            return m.invoke(obj);
        } catch (Exception e) {
            throw new IllegalArgumentException("No readable property " + property + " in " + obj.getClass().getName(), e);
        }
    }

    /** True if {@code c} is {@code base} or a subtype of it. */
    public static boolean isSubclass(Class c, Class base) {
        // A null on either side gives false instead of throwing.
        return c != null && base != null && base.isAssignableFrom(c);
    }

    /**
     * True if both objects are of the same class and all their non-static fields (including
     * inherited ones) are equal; arrays are compared by content.
     */
    public static boolean equalsByFields(Object a, Object b) {
        if (a == b)
            return true;
        // Classes must match exactly: an instance never equals an instance of its subclass.
        if (a == null || b == null || a.getClass() != b.getClass())
            return false;
        try {
            // Stops below Object, so Object's own fields are not compared.
            for (Class c = a.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic())
                        continue;
                    try {
                        f.setAccessible(true);
                    } catch (RuntimeException e) {
                        // A skipped field counts as equal.
                        continue; // fields of closed modules cannot be read
                    }
                    // Each value goes in a one-element array so deepEquals handles nulls and
                    // nested arrays of any type. Other values use their own equals.
                    if (!Arrays.deepEquals(new Object[] { f.get(a) }, new Object[] { f.get(b) }))
                        return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    /**
     * This and the next three methods are other names for equalsByFields.
     */
    public static boolean isEqual(Object a, Object b) {
        return equalsByFields(a, b);
    }

    public static boolean areEqual(Object a, Object b) {
        return equalsByFields(a, b);
    }

    public static boolean fieldsEqual(Object a, Object b) {
        return equalsByFields(a, b);
    }

    public static boolean sameFields(Object a, Object b) {
        return equalsByFields(a, b);
    }

    /**
     * Creates an instance of the named class with the constructor of the given parameter types
     * ({@code null} for none).  Failures are rethrown as {@code IllegalStateException} if
     * {@code rethrow}, else give {@code null}.
     */
    public static Object createInstance(boolean rethrow, String className, Class[] types, Object... args) {
        try {
            Class c = Class.forName(className);
            // Null types find the public no-argument constructor. getConstructor sees only public
            // constructors and matches parameter types exactly.
            Constructor k = c.getConstructor(types != null ? types : new Class[0]);
            return k.newInstance(args != null ? args : new Object[0]);
        } catch (Throwable e) {
            if (rethrow)
                throw new IllegalStateException("Cannot create " + className, cause(e));
            return null;
        }
    }

    /** As above, with the parameter types given by class name. */
    public static Object createInstance(String className, boolean rethrow, String[] typeNames, Object[] args) {
        Class[] types = null;
        if (typeNames != null) {
            types = new Class[typeNames.length];
            try {
                // The first unknown type name stops the lookup.
                for (int i = 0; i < types.length; i++)
                    types[i] = Class.forName(typeNames[i]);
            } catch (ClassNotFoundException e) {
                if (rethrow)
                    throw new IllegalStateException("Cannot create " + className, e);
                return null;
            }
        }
        return createInstance(rethrow, className, types, args);
    }

    /** Calls the named public method of the target; failures as in createInstance. */
    public static Object invokeMethod(boolean rethrow, Object target, String name, Class[] types, Object[] args) {
        try {
            // Public methods only, inherited ones included; parameter types must equal the
            // declared ones, not subtypes.
            Method m = target.getClass().getMethod(name, types != null ? types : new Class[0]);
            return m.invoke(target, args != null ? args : new Object[0]);
        } catch (Throwable e) {
            if (rethrow)
                throw new IllegalStateException("Cannot invoke " + name, cause(e));
            return null;
        }
    }

    /**
     * InvocationTargetException wraps what the called code threw, so that exception is reported
     * instead. Anything else passes unchanged.
     */
    private static Throwable cause(Throwable e) {
        return (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
    }
}
