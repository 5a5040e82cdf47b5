/*
 * Checks that TypeUtils reads the first type argument from an object's generic superclass or
 * interface, using anonymous subclasses, which keep those arguments at runtime.
 */
package com.tortalor.network.core.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;

public class TypeUtilsTest {

    @Test
    public void readsFirstTypeArgumentOfSuperclassAndInterface() {
        Object list = new ArrayList<String>() {
        };
        Object comparator = new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return 0;
            }
        };
        assertEquals(String.class, TypeUtils.getTypeBySuperclass(list));
        assertEquals(Integer.class, TypeUtils.getTypeByInterfaces(comparator));
    }
}
