package com.ixvovio.support.model.annotation;

import com.ixvovio.support.dao.AbstractDAO;
import com.ixvovio.support.service.AbstractService;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 有些 Service 和 DAO 的方法基本都是一样的 , 直接将通用的方法集成在该 Service 中
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceDAO {

	/**
	 * 实体的缩写,用户区分不同的命名生成式
	 * 可以理解成业务分支
	 * @return
	 */
	public String generationPrefix() default "";
	
	/**
	 * 实体对应的 DAO
	 * @return
	 */
	public Class<? extends AbstractDAO> dao() default AbstractDAO.class;
	
	/**
	 * 实体对应的 Service
	 * @return
	 */
	public Class<? extends AbstractService> service() default AbstractService.class;
}
