/*
 * JPA static metamodel for BaseEntity, exposing its id attribute for type-safe criteria queries.
 */
package com.ixvovio.support.model.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * 实体基础字段属性列表的JPAMetamodel
 */
@StaticMetamodel(BaseEntity.class)
public abstract class BaseEntity_ {
    public static volatile SingularAttribute<BaseEntity, Long> id;
}
