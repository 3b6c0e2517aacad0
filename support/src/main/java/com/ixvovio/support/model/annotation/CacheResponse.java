package com.ixvovio.support.model.annotation;

import com.ixvovio.support.model.enums.CacheResMethod;
import com.ixvovio.support.model.enums.CacheResPolicy;
import com.ixvovio.support.model.enums.CacheResRepository;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 对 Request 做 Cache，这样在每次有同样请求进来的时候直接返回缓存好的 response.
 */
@Target({ElementType.TYPE , ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface CacheResponse {
	
	/**
	 * 使用哪种缓存方式，默认为 FOREVER
	 * @return
	 */
	public CacheResMethod method() default CacheResMethod.FOREVER;
	
	/**
	 * 设置缓存策略
	 * @return
	 */
	public CacheResPolicy policy() default CacheResPolicy.SINGLE;
	
	/**
	 * 将 Cache 存储到什么地方？
	 * 默认为 EHCACHE
	 * @return
	 */
	public CacheResRepository repository() default CacheResRepository.EHCACHE;

	/**
	 * 缓存最大个数
	 * @return
	 */
	public int maxElement() default 100;
	
	/**
	 * 对于 RECENT 方式来说，需要设置时间
	 * @return
	 */
	public int time() default 10 * 60 * 1000 ;
	
	/**
	 * 对于 REFERERLESS 方式来说，需要设置 contentType
	 * @return
	 */
	public String contentType() default "";
	
	/** 
	 * 对于 CUSTOMIZED 方式来说， 需要设置 cached 参数
	 * @return
	 */
	public String[] paramNames() default {""};
}
