/*
 * Marks a static field to receive a bracketed list of key:value pairs, built into a map.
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
public @interface AttrMap {

    String value();

    /**
     * Keys and values use the same type conversion as list elements, each with its own encoding.
     */
    Class keyType() default String.class;

    Class valueType() default String.class;

    String keyEncoding() default "utf-8";

    String valueEncoding() default "utf-8";
}
