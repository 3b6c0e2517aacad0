/*
 * Annotation for fields and methods, readable at runtime, carrying an optional name that defaults
 * to the empty string and a float boots that defaults to zero.
 */
package com.ixvovio.support.solr.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface SolrField {

    String value() default "";

    float boots() default 0F;

}
