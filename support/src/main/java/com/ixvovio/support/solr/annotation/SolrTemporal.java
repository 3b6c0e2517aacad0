/*
 * Annotation for fields and methods, readable at runtime, pairing a required SolrTemporalEnum
 * value with a date-time pattern string.
 */
package com.ixvovio.support.solr.annotation;

import com.ixvovio.support.solr.enums.SolrTemporalEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface SolrTemporal {

    SolrTemporalEnum value();

    String pattern() default "yyyy-MM-dd HH:mm:ss";

}
