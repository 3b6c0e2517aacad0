/*
 * Annotation for fields and methods, readable at runtime, naming a required SolrFieldHandleType,
 * split and join strings that each default to ";", and a SolrFieldHandleFunction class.
 */
package com.ixvovio.support.solr.annotation;

import com.ixvovio.support.solr.dto.SolrFieldHandleFunction;
import com.ixvovio.support.solr.enums.SolrFieldHandleType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface SolrFieldHandle {

    SolrFieldHandleType value();

    String splitRegex() default ";";

    String joinStr() default ";";

    // The default is the SolrFieldHandleFunction interface itself, which cannot be instantiated.
    Class<? extends SolrFieldHandleFunction> functionClass() default SolrFieldHandleFunction.class;

}
