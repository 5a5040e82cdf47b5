/*
 * Marks a type with a name, "Network" by default, kept in class files but not readable at runtime.
 */
package com.tortalor.network.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Network {

    String name() default "Network";

}
