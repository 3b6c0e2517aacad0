/*
 * Composed Spring annotation that maps a controller method or class, writes the return value as
 * the response body, and runs the call in a transaction rolled back on any Throwable.
 */
package com.ixvovio.support.model.annotation.crudcontro;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用来修饰方法或类，默认请求URL:/${业务路径}/getList
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@RequestMapping
@ResponseBody
@Transactional(rollbackFor = Throwable.class)
public @interface GetList {
    // Setting value sets the RequestMapping path; on a method under a class mapped to /user, the
    // default gives /user/getList.
    @AliasFor(annotation = RequestMapping.class, attribute = "value")
    String value() default "getList";
}
