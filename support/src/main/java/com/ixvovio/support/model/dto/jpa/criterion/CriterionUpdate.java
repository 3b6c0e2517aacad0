/*
 * Describes a bulk update on one entity type: filters select the rows, and a map of target paths
 * to value expressions supplies the assignments. build creates a JPA CriteriaUpdate from a
 * Hibernate session and registers this object as the from for its root, so names made through
 * attribute() resolve against that root. It then builds the where clause, then the set clauses,
 * and finally hands the SQL inspector to SQLInspectorHandler. Building fails when there are no
 * filters unless updateAllRows is set, and also fails when there is no set entry.
 */
package com.ixvovio.support.model.dto.jpa.criterion;

import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.dto.FluentLinkedMap;
import com.ixvovio.support.model.dto.jpa.SQLInspector;
import com.ixvovio.support.model.dto.jpa.SQLInspectorHandler;
import com.ixvovio.support.model.dto.jpa.SQLStatementInspector;
import com.ixvovio.support.model.dto.jpa.expression.AbstractCriterionExpression;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.model.dto.jpa.expression.CriterionExpression;
import com.ixvovio.support.model.dto.jpa.expression.CriterionPath;
import com.ixvovio.support.model.dto.jpa.filter.Filter;
import com.ixvovio.support.model.dto.jpa.filter.FilterMerge;
import com.ixvovio.support.model.enums.jpa.Operator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.Attribute;

import org.hibernate.Session;

public class CriterionUpdate extends AbstractCriterion<CriterionUpdate> implements CriterionFrom, TopCriterion, SQLStatementInspector {
    /**
     * 设置是否允许更新所有行（允许空filter），默认为false，更新全部的方式需要显式设置
     */
    private boolean updateAllRows = false;

    /**
     * SQL审查器
     */
    private SQLInspector sqlInspector;

    @Override
    public CriterionUpdate setSQLInspector(SQLInspector sqlInspector) {
        this.sqlInspector = sqlInspector;
        return this;
    }

    @Override
    public SQLInspector getSQLInspector() {
        return this.sqlInspector;
    }


    public boolean isUpdateAllRows() {
        return updateAllRows;
    }

    public CriterionUpdate setUpdateAllRows(boolean updateAllRows) {
        this.updateAllRows = updateAllRows;
        return this;
    }

    /**
     * sets
     */
    private FluentLinkedMap<CriterionPath, CriterionExpression> sets = new FluentLinkedMap<>();

    /**
     * Returns the live map, so entries added here are built just as those added through set are.
     */
    public FluentLinkedMap<CriterionPath, CriterionExpression> getSets() {
        return sets;
    }

    /**
     * Both public set overloads delegate to sets, so at compile time only Attribute and
     * AttributeName targets are accepted.
     */
    public CriterionUpdate set(Attribute<?, ?> attribute, Object value) {
        return this.sets(attribute, value);
    }

    public CriterionUpdate set(AttributeName attribute, Object value) {
        return this.sets(attribute, value);
    }

    private CriterionUpdate sets(Object attribute, Object value) {
        // The wrapped target is cast to CriterionPath, so a target that does not wrap to a path
        // fails here with ClassCastException; setting an equal target again replaces its earlier
        // value.
        this.sets.put((CriterionPath) AbstractCriterionExpression.wrap(attribute).getValue(), AbstractCriterionExpression.wrap(value).getValue());
        return this;
    }

    public static CriterionUpdate Set(Attribute<?, ?> attribute, Object value) {
        // For example, Set(attr, 1) on its own still needs filters or setUpdateAllRows(true)
        // before build can succeed.
        return new CriterionUpdate().set(attribute, value);
    }

    public static CriterionUpdate Set(AttributeName attribute, Object value) {
        return new CriterionUpdate().set(attribute, value);
    }


    /**
     * 获取一个新的CriterionUpdate对象
     *
     * @return CriterionUpdate实例
     */
    public static CriterionUpdate Get() {
        return new CriterionUpdate();
    }

    /**
     * 获取一个新的CriterionUpdate对象
     *
     * @param merges merges
     * @return CriterionUpdate实例
     */
    public static CriterionUpdate Get(FilterMerge... merges) {
        return new CriterionUpdate(merges);
    }

    public static CriterionUpdate Get(Object left, Object... right) {
        return new CriterionUpdate(new FilterMerge[]{new Filter(left, right)});
    }

    public static CriterionUpdate Get(Object left, List right) {
        return new CriterionUpdate(new FilterMerge[]{new Filter(left, right)});
    }


    public static CriterionUpdate Get(Operator operator, Object left, Object... right) {
        return new CriterionUpdate(new FilterMerge[]{new Filter(operator, left, right)});
    }

    public static CriterionUpdate Get(Operator operator, Object left, List right) {
        return new CriterionUpdate(new FilterMerge[]{new Filter(operator, left, right)});
    }

    public CriterionUpdate() {
    }

    public CriterionUpdate(FilterMerge... merges) {
        this.filter(merges);
    }

    public CriterionUpdate(Object left, Object... right) {
        this.filter(new FilterMerge[]{new Filter(left, right)});
    }

    public CriterionUpdate(Object left, List right) {
        this.filter(new FilterMerge[]{new Filter(left, right)});
    }

    public CriterionUpdate(Operator operator, Object left, Object... right) {
        this.filter(new FilterMerge[]{new Filter(operator, left, right)});
    }

    public CriterionUpdate(Operator operator, Object left, List right) {
        this.filter(new FilterMerge[]{new Filter(operator, left, right)});
    }

    /**
     * 将设置转换为UpdateCriteria
     *
     * @param session session
     * @return BuiltResult
     */
    public <T> BuiltResult build(Class<T> clazz, Session session) {
        // Guards against updating every row by accident: an update with no filters throws unless
        // updateAllRows was set to true first.
        if (!this.updateAllRows && this.getFilters().isEmpty()) {
            throw new ApplicationException("没有设置更新条件，请添加条件或将updateAllRows设为true");
        }
        CriteriaBuilder builder = session.getCriteriaBuilder();
        CriteriaUpdate criteria = builder.createCriteriaUpdate(clazz);
        // false marks the result as not a tuple query; the result's parameter map collects the
        // values from both the where part and the set part.
        BuiltResult result = new BuiltResult(false, criteria);
        Root<?> root = criteria.from(clazz);
        Map<CriterionFrom, From> fromMap = new HashMap<>();
        // Registering this object against the root lets AttributeName values created by
        // attribute() find the entity root.
        fromMap.put(this, root);
        // The where clause is built before the assignments, and both share one parameter map.
        this.getFilters().buildToWhere(criteria, root, fromMap, builder, result.getParameters());
        this.buildSet(criteria, root, fromMap, builder, result.getParameters());
        // The inspector, which may be null, is handed over only after both parts have been built
        // without an exception.
        SQLInspectorHandler.set(this.sqlInspector);
        return result;
    }

    private void buildSet(CriteriaUpdate criteria, Root root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        // An update with filters but nothing to assign is rejected here.
        if (this.getSets().isEmpty()) {
            throw new ApplicationException("未设置更新字段");
        }
        for (CriterionPath attribute : sets.keySet()) {
            // Each key is resolved against the root and must yield a Path, because
            // CriteriaUpdate.set takes a path as its target; the value can be any expression.
            Path attExp = (Path) AbstractCriterionExpression.getExpressionANDJoin(criteria, root, fromMap, attribute, builder, parameters);
            Expression valueExp = AbstractCriterionExpression.getExpressionANDJoin(criteria, root, fromMap, sets.get(attribute), builder, parameters);

            criteria.set(attExp, valueExp);
        }
    }


    /**
     * 添加属性名称标识，根据参数使用默认链接类型的表达式
     * {@link CriterionFrom#attribute(String)}
     *
     * @param attributeName attributeName
     * @return AttributeName
     */
    @Override
    public AttributeName attribute(String attributeName) {
        // Ties the name to this update, matching the entry that build puts into the from map.
        return AttributeName.Get(attributeName, this);
    }

    /**
     * 添加属性名称标识，根据参数使用默认链接类型的表达式
     * {@link CriterionFrom#attribute(Attribute)}
     *
     * @param attribute attribute
     * @return AttributeName
     */
    @Override
    public AttributeName attribute(Attribute attribute) {
        return AttributeName.Get(attribute, this);
    }
}
