/*
 * Marks a field with one optional string that can be read at runtime by reflection.
 */
package com.ixvovio.support.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldShowName {

	// Empty when omitted.
	public String value() default "";
}
