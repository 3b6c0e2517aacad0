/*
 * Composed Spring annotation that maps a controller method or class in a transaction rolled back
 * on any Throwable; without @ResponseBody, a returned String goes through Spring MVC view
 * resolution.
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

/**
 * 用来修饰方法或类，默认请求URL:/${业务路径}/toAddOrEdit
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@RequestMapping
@Transactional(rollbackFor = Throwable.class)
public @interface ToAddOrEdit {
    // Setting value sets the RequestMapping path; under a class mapped to /user, the default gives
    // /user/toAddOrEdit.
    @AliasFor(annotation = RequestMapping.class, attribute = "value")
    String value() default "toAddOrEdit";
}
