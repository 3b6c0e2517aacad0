/*
 * Base for entity services declared as Spring components. It passes no DAO to the parent
 * constructor, and DependsOn makes Spring create the serviceDAOInitiator bean before any subclass
 * bean.
 */
package com.ixvovio.support.service;

import com.ixvovio.support.dao.AbstractDAO;
import com.ixvovio.support.model.entity.BaseEntity;
import com.ixvovio.support.service.base.AbstractEntityService;

import org.springframework.context.annotation.DependsOn;

/**
 * 持久层实体Service父类，内部包含DAO对象
 * <p>
 * Spring扫描组件时，若望持久层实体Service类作为@Component，需定义其同名类子类继承此类作为组件
 * </p>
 *
 * @see AbstractEntityService
 */
@DependsOn(value = {"serviceDAOInitiator"})
public abstract class AbstractService<T extends BaseEntity, D extends AbstractDAO<T>> extends AbstractEntityService<T,
        D> {
    /**
     * 构造函数
     */
    public AbstractService() {
        super(null);
    }

}
