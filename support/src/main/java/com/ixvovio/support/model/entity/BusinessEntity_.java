/*
 * Static metamodel for BusinessEntity, inheriting id from BaseEntity_ and adding the two timestamp
 * attributes for type-safe criteria queries.
 */
package com.ixvovio.support.model.entity;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * 业务实体字段属性列表的JPAMetamodel
 */
@StaticMetamodel(BusinessEntity.class)
public abstract class BusinessEntity_ extends BaseEntity_ {

    public static volatile SingularAttribute<BusinessEntity, Date> modifyTime;
    public static volatile SingularAttribute<BusinessEntity, Date> createTime;

}
