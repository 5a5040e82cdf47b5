/*
 * Reads the first type argument that an object's class fixes in its generic superclass or in its
 * first generic interface. For example, class Foo extends Bar<String> gives String. A raw or
 * non-generic parent causes a ClassCastException.
 */
package com.tortalor.network.core.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeUtils {

    public static Type getTypeBySuperclass(Object t) {
        Type type = t.getClass().getGenericSuperclass();
        ParameterizedType parameterizedType = ((ParameterizedType) type);
        return parameterizedType.getActualTypeArguments()[0];
    }

    public static Type getTypeByInterfaces(Object t) {
        Type[] types = t.getClass().getGenericInterfaces();
        ParameterizedType parameterizedType = (ParameterizedType) types[0];
        return parameterizedType.getActualTypeArguments()[0];
    }

}
