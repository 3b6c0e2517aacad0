package com.ixvovio.support.dao;

import com.ixvovio.support.model.constant.Application;
import com.ixvovio.support.model.entity.BaseEntity;
import com.ixvovio.support.util.component.ServiceDAOInitiator;

/**
 * 可直接使用常用的数据操纵方法（基于Hibernate），可避免频繁定义XxxDAO接口与实现的问题
 * @param <T>
 */
public class DefaultDAO<T extends BaseEntity> extends AbstractDAO<T> {

	/**
	 * 获取某个实体的DefaultDAO对象
	 * @param entityClass 实体的Class
	 * @param <E> 实体类
	 * @return
	 */
	public static <E extends BaseEntity> DefaultDAO<E> Get(Class<E> entityClass) {
		// The bean id comes from the initiator, so a class with no registered default DAO fails
		// here in the context lookup.
		return (DefaultDAO<E>) Application.getApplicationContext().getBean(ServiceDAOInitiator.getDefaultDAOBeanID(entityClass));
	}

	/**
	 * 指定实体的Class来创建一个DefaultDAO<br>
	 * [不建议使用]
	 * @param entityClass
	 */
	public DefaultDAO(Class<T> entityClass) {
		// Passing the class explicitly skips the generic-parameter lookup done by the no-argument
		// constructor.
		super(entityClass);
	}
}
