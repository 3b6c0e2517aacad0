package com.ixvovio.support.model.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.hibernate.dialect.Dialect;

/**
 * 扩展方言中的函数
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Deprecated
public @interface FunctionsDialect {

	/**
	 * 扩展的方言
	 * @return
	 */
	Class<? extends Dialect> value() default Dialect.class;
	
}
