/*
 * Describes a subquery over one entity class, built inside an outer query rather than on its own.
 * Its build creates a JPA subquery on the outer criteria, adds a root for the entity and registers
 * this object against that root in the shared from map. It then runs the inherited condition and
 * select building on that subquery. Both inherited build overloads throw, so the four-argument
 * build is the only way to build it.
 */
package com.ixvovio.support.model.dto.jpa.criterion;

import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.dto.jpa.expression.CriterionExpression;
import com.ixvovio.support.model.entity.BaseEntity;

import java.util.Map;

import javax.persistence.criteria.CommonAbstractCriteria;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Root;

/**
 * 查询时添加子查询
 *
 */
public class Subquery extends ConditionWithSelect<Subquery> implements CriterionExpression<Subquery>, CriterionFrom {

    /**
     * 子查询的实体对象类型
     */
    private Class<?> entityClass;

    public Class<?> getEntityClass() {
        return entityClass;
    }

    /**
     * 只有实体类对象才能使用子查询
     *
     * @param entityClass 实体对象
     */
    public Subquery(Class<? extends BaseEntity> entityClass) {
        this.entityClass = entityClass;
        // The alias is generated once here and kept for the life of the object.
        this.alias = this.generateAlias();
    }

    /**
     * 标识别名
     */
    private String alias;

    @Override
    public String getAlias() {
        return this.alias;
    }

    @Override
    public Subquery setAlias(String alias) {
        return this;
    }

    public static Subquery Get(Class<? extends BaseEntity> entityClass) {
        return new Subquery(entityClass);
    }

    public javax.persistence.criteria.Subquery build(CommonAbstractCriteria criteria, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        // The constructor accepts null, so the class is checked again here.
        if (this.entityClass == null) {
            throw new ApplicationException("请设置子查询的entityClass");
        }
        javax.persistence.criteria.Subquery subquery = criteria.subquery(entityClass);
        Root<?> root = subquery.from(entityClass);
        // This writes into the caller's map, so after build the outer query's map also holds this
        // subquery's root, and attributes tied to this subquery resolve to it.
        fromMap.put(this, root);
        // Runs the inherited buildAll, which builds the condition and then at most one select
        // through the subquery branch of buildSelect.
        super.buildAll(subquery, root, fromMap, builder, parameters);
        return subquery;
    }

    /**
     * 子查询不能单独构建，需使用build(CommonAbstractCriteria, Map, CriteriaBuilder, Map)
     */
    @Override
    public BuiltResult build(Class clazz, CriteriaBuilder builder) {
        throw new ApplicationException("This build method of SubCriterion is not allowed to call.");
    }

    @Override
    public BuiltResult build(Class clazz, CriteriaBuilder builder, boolean tupleQuery) {
        // Delegates to the overload above, so this one also always throws and the parent's
        // tuple-mode checks are never reached.
        return this.build(clazz, builder);
    }
}
