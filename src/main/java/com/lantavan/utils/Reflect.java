/*
 * Wraps a Class, for static access, or an object, so reflective steps can be chained: call and
 * create find a declared method or constructor whose parameters accept the arguments, make it
 * accessible and run it, while field reads a value and remembers where it came from so set can
 * write back. Void calls and set return the same wrapper, the other steps a new one around their
 * result, and unwrap ends the chain.
 */
package com.lantavan.utils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具: 调用方法(含私有、静态方法)、创建对象、设置字段; 失败时抛出 RuntimeException
 */
public class Reflect {

    /** 包装的对象, 静态访问时为 Class */
    private final Object object;
    /**
     * When true, object is the Class itself and members are used with a null receiver, so only
     * static ones work.
     */
    private final boolean isClass;
    /** field() 返回时记录字段及其所属对象, 供 set 使用 */
    private Field field;
    private Object owner;

    private Reflect(Object object, boolean isClass) {
        this.object = object;
        this.isClass = isClass;
    }

    public static Reflect on(String className) {
        try {
            return on(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static Reflect on(Class<?> clazz) {
        return new Reflect(clazz, true);
    }

    public static Reflect on(Object object) {
        return new Reflect(object, false);
    }

    /**
     * 调用方法; 无返回值时返回当前对象的包装, 便于链式调用
     */
    public Reflect call(String name, Object... args) {
        // Walks up from the runtime type, so methods declared privately on a parent are found; the
        // first name-and-argument match wins, subclass before superclass, and among overloads in
        // one class the order of getDeclaredMethods is unspecified.
        for (Class<?> c = type(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
                    Object result = invoke(method, args);
                    // E.g. on(list).call("size") gives a new wrapper whose unwrap() is the Integer
                    // size.
                    return method.getReturnType() == void.class ? this : on(result);
                }
            }
        }
        throw new RuntimeException(new NoSuchMethodException(type().getName() + "." + name));
    }

    /**
     * 调用匹配参数的构造方法创建对象
     */
    public Reflect create(Object... args) {
        for (Constructor<?> constructor : type().getDeclaredConstructors()) {
            if (matches(constructor.getParameterTypes(), args)) {
                return on(invoke(constructor, args));
            }
        }
        throw new RuntimeException(new NoSuchMethodException(type().getName() + ".<init>"));
    }

    /**
     * The field and its owner are stored on the new wrapper, so field("mTag").set("x") writes to
     * the original object, not to the value that was read.
     */
    public Reflect field(String name) {
        for (Class<?> c = type(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                Reflect reflect = on(f.get(isClass ? null : object));
                reflect.field = f;
                reflect.owner = isClass ? null : object;
                return reflect;
            } catch (NoSuchFieldException e) {
                // 继续在父类中查找
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException(new NoSuchFieldException(type().getName() + "." + name));
    }

    /**
     * Needs a wrapper made by field(); the returned wrapper still holds the value read earlier,
     * not the one just written.
     */
    public Reflect set(Object value) {
        try {
            field.set(owner, value);
            return this;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T unwrap() {
        return (T) object;
    }

    private Class<?> type() {
        return isClass ? (Class<?>) object : object.getClass();
    }

    private Object invoke(AccessibleObject member, Object[] args) {
        try {
            member.setAccessible(true);
            if (member instanceof Method) {
                return ((Method) member).invoke(isClass ? null : object, args);
            }
            return ((Constructor<?>) member).newInstance(args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** 参数可为子类或基本类型的包装类 */
    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
