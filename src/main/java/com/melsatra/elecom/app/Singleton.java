/*
 * A process-wide registry that keeps one object per class, keyed by the fully qualified class
 * name. init must run first, or every other call throws NullPointerException.
 */
package com.melsatra.elecom.app;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class Singleton {

    private Map<String, Object> map = new HashMap<>();

    private static Singleton instance;

    private Singleton() {

    }

    static void init() {
        instance = new Singleton();
    }

    /**
     * The key comes from the runtime class, so a subclass instance is not found by get with its
     * superclass.
     */
    public static void put(Object object) {
        String key = object.getClass().getName();
        instance.map.put(key, object);
    }

    public static void remove(Object object) {
        String key = object.getClass().getName();
        instance.map.remove(key);
    }

    /**
     * On a miss, it builds an instance through the public no-argument constructor and caches it.
     * If that fails, the trace is printed and null is returned. A mismatched type fails with
     * ClassCastException in the caller.
     */
    public static <T> T get(Class clz) {
        String key = clz.getName();
        Object object = instance.map.get(key);
        if (object == null) {
            try {
                Constructor constructor = clz.getConstructor();
                object = (T) constructor.newInstance();
                instance.map.put(key, object);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return (T) object;
    }
}
