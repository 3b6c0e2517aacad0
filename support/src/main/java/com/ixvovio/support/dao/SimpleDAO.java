/*
 * Hands out cached DAO singletons: for each entity class, Get registers a SimpleEntityDAO bean
 * definition in the context's registry on first request, fetches that bean and caches it, while
 * the no-argument Get fetches the shared SimpleBaseDAO bean once. Both DAO classes pull the
 * SessionFactory from the application context in their constructors, so the context must be ready
 * before any Get call.
 */
package com.ixvovio.support.dao;

import com.ixvovio.support.dao.base.AbstractBaseDAO;
import com.ixvovio.support.dao.base.AbstractEntityDAO;
import com.ixvovio.support.model.constant.Application;
import com.ixvovio.support.model.entity.BaseEntity;
import com.ixvovio.support.util.component.PostProcessor;

import java.beans.Introspector;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.stereotype.Service;

public final class SimpleDAO {

	private SimpleDAO(){}

	/**
	 * 实体的DAO层
	 * @param <T>
	 */
	public static class SimpleEntityDAO<T extends BaseEntity> extends AbstractEntityDAO<T> {
		/**
		 * Get builds this from a bean definition that supplies entityClass as the single
		 * constructor argument.
		 */
		public SimpleEntityDAO(Class<T> entityClass) {
			super(Application.getApplicationContext().getBean(SessionFactory.class), entityClass);
		}
	}

	/**
	 * 基础数据操作DAO层
	 */
	@Service
	public static class SimpleBaseDAO extends AbstractBaseDAO {
		public SimpleBaseDAO() {
			super(Application.getApplicationContext().getBean(SessionFactory.class));
		}
	}

	/**
	 * Plain HashMap, read and filled only inside the synchronized Get, so concurrent first calls for
	 * the same class register the bean once.
	 */
	private static Map<Class, SimpleEntityDAO> simpleEntityDAOCache = new HashMap<>();
	/**
	 * Filled lazily by the no-argument Get.
	 */
	private static SimpleBaseDAO simpleBaseDAOCache;

	/**
	 * 构造（单例）实体的DAO层对象
	 * @param entityClass
	 * @param <T>
	 * @return
	 */
	public static synchronized <T extends BaseEntity> SimpleEntityDAO<T> Get(Class<T> entityClass) {
		SimpleEntityDAO<T> dao = simpleEntityDAOCache.get(entityClass);
		if (dao == null) {
			PostProcessor postProcessor = Application.getApplicationContext().getBean(PostProcessor.class);
			BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(SimpleEntityDAO.class);
			builder.addConstructorArgValue(entityClass);
			// For an entity class named User the bean name is userSimpleEntityDAO.
			String beanName = Introspector.decapitalize(entityClass.getSimpleName() + SimpleEntityDAO.class.getSimpleName());
			postProcessor.getBeanDefinitionRegistry().registerBeanDefinition(beanName, builder.getBeanDefinition());
			// The definition must be registered before this lookup, which makes the context create
			// the bean with entityClass.
			dao = (SimpleEntityDAO<T>) Application.getApplicationContext().getBean(beanName);
			simpleEntityDAOCache.put(entityClass, dao);
		}
		return dao;
	}

	/**
	 * 获取单例的基础DAO层对象
	 * @return
	 */
	public static SimpleBaseDAO Get() {
		// Unlike the per-entity Get this one is not synchronized; it caches the context lookup
		// after the first call.
		if (simpleBaseDAOCache == null) {
			simpleBaseDAOCache = Application.getApplicationContext().getBean(SimpleBaseDAO.class);
		}
		return simpleBaseDAOCache;
	}
}
