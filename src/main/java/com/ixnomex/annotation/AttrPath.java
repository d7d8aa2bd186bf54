/*
 * Names, at class level, the properties file that the loaders read for that class's annotated
 * fields.
 */
package com.ixnomex.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AttrPath {

    String value();

    /**
     * True reads a classpath resource, prefixed with '/'; false opens a filesystem path.
     */
    boolean inPack() default false;
}
