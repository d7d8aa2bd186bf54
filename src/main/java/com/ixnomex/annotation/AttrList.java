/*
 * Marks a static field to receive a property value that is split on commas into a list.
 */
package com.ixnomex.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AttrList {

    String value();

    /**
     * Integer, Long, Double and Boolean are parsed; any other class yields strings.
     */
    Class valueType() default String.class;

    String encoding() default "utf-8";
}
