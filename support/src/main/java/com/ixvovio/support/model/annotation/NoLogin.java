/*
 * Runtime-visible marker for methods or whole types, read reflectively.
 */
package com.ixvovio.support.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * Function:用于Controller层标识无需登录的接口
 */
@Target({ElementType.METHOD,ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface NoLogin {

    // A bare @NoLogin yields true; false must be written out.
    boolean value()default true;
}
