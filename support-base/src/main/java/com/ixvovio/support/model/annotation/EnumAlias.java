/*
 * Marks a field with a string alias that stays readable through reflection at run time.
 */
package com.ixvovio.support.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EnumAlias {
    String value();
}
