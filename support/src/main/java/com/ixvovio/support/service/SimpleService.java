/*
 * Holds two lightweight services built on SimpleDAO and static accessors that hand out one shared
 * instance of each. Entity services are made on demand: the first request for an entity class
 * registers a new bean definition with the class as constructor argument, has the application
 * context create the bean, and caches it per class. Later calls for that class return the cached
 * bean. The base service is a Spring @Service, looked up from the context once and then kept in a
 * static field.
 */
package com.ixvovio.support.service;

import com.ixvovio.support.dao.SimpleDAO;
import com.ixvovio.support.model.constant.Application;
import com.ixvovio.support.model.entity.BaseEntity;
import com.ixvovio.support.service.base.AbstractBaseService;
import com.ixvovio.support.service.base.AbstractEntityService;
import com.ixvovio.support.util.component.PostProcessor;

import java.beans.Introspector;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.stereotype.Service;

public class SimpleService {

    /**
     * Only the nested types and static methods are meant to be used.
     */
    private SimpleService(){};

    /**
     * 简单基础实体服务
     * @param <T>
     */
    public static class SimpleEntityService<T extends BaseEntity> extends AbstractEntityService<T, SimpleDAO
            .SimpleEntityDAO<T>> {

        public SimpleEntityService(Class<T> entityClass) {
            super(SimpleDAO.Get(entityClass));
        }
    }

    /**
     * 简单基础服务
     */
    @Service
    public static class SimpleBaseService extends AbstractBaseService<SimpleDAO.SimpleBaseDAO> {
        public SimpleBaseService() {
            super(SimpleDAO.Get());
        }
    }

    /**
     * A plain HashMap, read and filled only inside the synchronized Get, so concurrent first calls
     * for one class register the bean once.
     */
    private static Map<Class, SimpleEntityService> simpleEntityServiceCache = new HashMap<>();
    private static SimpleBaseService simpleBaseService;

    /**
     * 取得一个简单实体服务
     * @param entityClass
     * @param <T>
     * @return
     */
    public static synchronized <T extends BaseEntity> SimpleEntityService<T> Get(Class<T> entityClass) {
        SimpleEntityService<T> service = simpleEntityServiceCache.get(entityClass);
        if (service == null) {
            PostProcessor postProcessor = Application.getApplicationContext().getBean(PostProcessor.class);
            BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(SimpleEntityService.class);
            builder.addConstructorArgValue(entityClass);

            // Example: for an entity class named Order the bean is orderSimpleEntityService. A
            // name starting with two capitals, such as URL, keeps its case.
            String beanName = Introspector.decapitalize(entityClass.getSimpleName() + SimpleEntityService.class.getSimpleName
                    ());
            postProcessor.getBeanDefinitionRegistry().registerBeanDefinition(beanName, builder.getBeanDefinition
                    ());

            service = (SimpleEntityService) Application.getApplicationContext().getBean(beanName);
            simpleEntityServiceCache.put(entityClass, service);
        }
        return service;
    }

    /**
     * 取得简单基础服务
     * @return
     */
    public static SimpleBaseService Get() {
        // Not synchronized; concurrent first calls may each look up the bean, and each stores what
        // the context returns.
        if (simpleBaseService == null) {
            simpleBaseService = Application.getApplicationContext().
                    getBean(SimpleBaseService.class);
        }
        return simpleBaseService;
    }
}
