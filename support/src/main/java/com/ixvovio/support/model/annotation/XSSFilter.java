package com.ixvovio.support.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于 controller 层的方法，当用post方式提交，在输出前先进行xss过滤
 * 对于JSON的请求，无法使用该过滤器
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface XSSFilter{
	
	/**
	 * 从过滤中排除的字段名
	 */
	public String[] excludesName() default {};
	
	/**
	 * 从过滤中排除的字段名
	 */
	public String[] fulltextName() default {};

}
