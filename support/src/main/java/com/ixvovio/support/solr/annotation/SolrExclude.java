/*
 * Class-level annotation with a required string array, readable by reflection at runtime and
 * inherited by subclasses of an annotated class.
 */
package com.ixvovio.support.solr.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface SolrExclude {

    String[] value();

}
