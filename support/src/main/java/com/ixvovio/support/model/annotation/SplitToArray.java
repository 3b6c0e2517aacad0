/*
 * Marks parameters or methods with a separator string that stays visible at runtime.
 */
package com.ixvovio.support.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 切割成集合
 */
@Target({ElementType.PARAMETER,ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SplitToArray {

    // Comma when no separator is given.
    String value() default ",";
}
