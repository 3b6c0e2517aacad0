/*
 * Generic entity service over the plain DAO type. Its static get fetches the default service bean
 * for an entity class from the application context, using the bean ID that ServiceDAOInitiator
 * derives from that class.
 */
package com.ixvovio.support.service;

import com.ixvovio.support.dao.AbstractDAO;
import com.ixvovio.support.model.constant.Application;
import com.ixvovio.support.model.entity.BaseEntity;
import com.ixvovio.support.util.component.ServiceDAOInitiator;

public class DefaultService<T extends BaseEntity> extends AbstractService<T, AbstractDAO<T>> {

    /**
     * 根据entity的类型，取得其默认生成的Service对象
     *
     * @param entityClass
     * @param <E>
     * @return
     */
    public static <E extends BaseEntity> DefaultService<E> get(Class<E> entityClass) {
        return (DefaultService) Application.getApplicationContext()
                .getBean(ServiceDAOInitiator.getDefaultServiceBeanID(entityClass));
    }

}
