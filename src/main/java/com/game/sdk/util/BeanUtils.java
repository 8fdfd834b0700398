/*
 * Sets a named field on an object by reflection. The search starts at the object's own class and
 * climbs superclass by superclass, and it includes private fields. A field that isn't public, or
 * that sits in a non-public class, is made accessible first. A name that can't be found raises
 * IllegalArgumentException.
 */
package com.game.sdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BeanUtils {

    private BeanUtils() {
    }

    public static void setFieldValue(Object target, String name, Object value) {
        Field field = getDeclaredField(target, name);
        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + name + "] on target [" + target + "]");
        } else {
            makeAccessible(field);

            try {
                field.set(target, value);
            } catch (IllegalAccessException ex) {
                ;
            }
        }
    }

    protected static Field getDeclaredField(Object object, String name) {
        return getDeclaredField(object.getClass(), name);
    }

    protected static Field getDeclaredField(Class clazz, String name) {
        Class searchType = clazz;

        // The search stops before Object, so fields declared there are never found and null comes
        // back.
        while (searchType != Object.class) {
            try {
                return searchType.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                searchType = searchType.getSuperclass();
            }
        }

        return null;
    }

    protected static void makeAccessible(Field field) {
        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }

    }
}
