/*
 * Marks a static field to be filled from a property whose text is JSON, keyed by value().
 */
package com.ixnomex.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AttrJson {

    String value();

    /**
     * List.class reads a JSON array; any other class reads a JSON object.
     */
    Class arrayOrObject() default Map.class;

}
