/*
 * Base for entity DAOs wired to the context's SessionFactory: the no-argument constructor first
 * passes a null entity class, then sets it from the subclass's generic argument.
 */
package com.ixvovio.support.dao;

import com.ixvovio.support.dao.base.AbstractEntityDAO;
import com.ixvovio.support.model.constant.Application;
import com.ixvovio.support.model.entity.BaseEntity;
import com.ixvovio.support.util.ReflectionUtil;

import org.hibernate.SessionFactory;
import org.springframework.context.annotation.DependsOn;

/**
 * 提供一个抽象的DAO类，继承此抽象类即可获取某个实体数据库操作功能<br>
 * 本类不能直接实例化使用
 * @param <T>
 */
@DependsOn("serviceDAOInitiator")
public abstract class AbstractDAO<T extends BaseEntity> extends AbstractEntityDAO<T> {

	/**
	 * 通过子类声明的泛型参数确定实体类型
	 */
	public AbstractDAO() {
		this(null);
		// super.getClass() returns the runtime subclass, not AbstractDAO, so the generic lookup
		// starts from the concrete DAO class.
		super.setEntityClass(ReflectionUtil.getSuperClassGenericType(super.getClass()));
	}

	public AbstractDAO(Class<T> entityClass) {
		super(Application.getApplicationContext().getBean(SessionFactory.class), entityClass);
	}
}
