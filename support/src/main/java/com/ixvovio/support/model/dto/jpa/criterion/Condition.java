/*
 * Builds a JPA criteria query fluently. It collects WHERE filters through AbstractCriterion, along
 * with joins, a distinct flag, group-by expressions and HAVING filters. build creates the query
 * and its root, then maps this condition to the root in a shared fromMap. buildAll then builds the
 * joins first, so later parts can resolve join paths, followed by the WHERE filters, distinct,
 * group by and having. Every part writes its named parameters into the BuiltResult's map. The
 * condition's inspector is handed to SQLInspectorHandler for the current thread only after all of
 * this is done.
 */
package com.ixvovio.support.model.dto.jpa.criterion;

import com.ixvovio.support.model.dto.FluentList;
import com.ixvovio.support.model.dto.jpa.Join;
import com.ixvovio.support.model.dto.jpa.SQLInspector;
import com.ixvovio.support.model.dto.jpa.SQLInspectorHandler;
import com.ixvovio.support.model.dto.jpa.SQLStatementInspector;
import com.ixvovio.support.model.dto.jpa.expression.AbstractCriterionExpression;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.model.dto.jpa.expression.CriterionExpression;
import com.ixvovio.support.model.dto.jpa.filter.Filter;
import com.ixvovio.support.model.dto.jpa.filter.FilterMerge;
import com.ixvovio.support.model.dto.jpa.filter.Filters;
import com.ixvovio.support.model.enums.jpa.Operator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.AbstractQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.Attribute;

import org.springframework.util.Assert;

/**
 * Condition
 */
@SuppressWarnings("unchecked")
public class Condition<T extends Condition> extends AbstractCriterion<T> implements CriterionFrom, QueryCriterion, SQLStatementInspector {

    /**
     * Passed to criteria.distinct on every build, so it is false unless set.
     */
    protected boolean distinct;

    /**
     * Values are wrapped into criterion expressions when added; they are resolved to JPA
     * expressions only at build.
     */
    protected FluentList<CriterionExpression> groupBy = new FluentList<>();
    /**
     * Kept separate from the WHERE filters and applied only through buildHaving.
     */
    protected Filters having = Filters.Get();

    /**
     * Top-level joins, each created without a parent and joined from the root.
     */
    protected FluentList<Join> joins = new FluentList<>();

    /**
     * Set at the start of buildJoins and never reset, so after the first build on an instance,
     * assertBuiltJoins passes for later builds too.
     */
    private boolean builtJoins;

    /**
     * Handed to SQLInspectorHandler at the end of build for the current thread.
     */
    private SQLInspector sqlInspector;

    @Override
    public T setSQLInspector(SQLInspector sqlInspector) {
        this.sqlInspector = sqlInspector;
        return (T) this;
    }

    @Override
    public SQLInspector getSQLInspector() {
        return sqlInspector;
    }

    /**
     * Add groupBy expressions
     *
     * @param values expressions name or attribute
     * @return self
     */
    public T groupBy(Object... values) {
        // Each call appends to the existing group-by list rather than replacing it.
        groupBy.push(AbstractCriterionExpression.wrap(values));
        return (T) this;
    }

    /**
     * Add having filter must AND
     *
     * @param merges merge
     * @return self
     */
    public T having(FilterMerge... merges) {
        // Merges are combined with AND, just as filter does for WHERE.
        having.filter(merges);
        return (T) this;
    }

    /**
     * Add having filter
     *
     * @param operator operator
     * @param left     expression
     * @param right    multi value
     * @return self
     */
    public T having(Operator operator, Object left, List right) {
        having.filter(new Filter(operator, left, right));
        return (T) this;
    }

    public T having(Operator operator, Object left, Object... right) {
        having.filter(new Filter(operator, left, right));
        return (T) this;
    }

    public T having(Object left, Object... right) {
        having.filter(new Filter(left, right));
        return (T) this;
    }

    public T having(Object left, List right) {
        having.filter(new Filter(left, right));
        return (T) this;
    }


    /**
     * Add having filter must OR
     *
     * @param merges merge
     * @return self
     */
    public T havingOR(FilterMerge... merges) {
        having.or(merges);
        return (T) this;
    }

    /**
     * Add having filter must AND
     *
     * @param merges merge
     * @return self
     */
    public T havingAND(FilterMerge... merges) {
        having.and(merges);
        return (T) this;
    }

    /**
     * Add having filter must NOT
     *
     * @param merge merge
     * @return self
     */
    public T havingNOT(FilterMerge merge) {
        having.not(merge);
        return (T) this;
    }

    /**
     * Add join
     *
     * @param attribute attribute
     * @param joinType  join type
     * @return join
     */
    public Join join(Attribute attribute, JoinType joinType) {
        // Returns the new join, not this, so the caller can add ON filters or nested joins to it.
        Join join = new Join(attribute, joinType);
        joins.add(join);
        return join;
    }

    /**
     * Add join
     *
     * @param attribute attribute
     * @param joinType  join type
     * @return join
     */
    public Join join(String attribute, JoinType joinType) {
        Join join = new Join(attribute, joinType);
        joins.add(join);
        return join;
    }

    /**
     * Add join with JoinType=INNER
     *
     * @param attribute attribute
     * @return join
     */
    public Join join(String attribute) {
        // Defaults to an inner join; the Attribute overload does the same.
        return join(attribute, JoinType.INNER);
    }

    /**
     * Add join with JoinType=INNER
     *
     * @param attribute attribute
     * @return join
     */
    public Join join(Attribute attribute) {
        return join(attribute, JoinType.INNER);
    }

    public boolean isDistinct() {
        return distinct;
    }

    public T setDistinct(boolean distinct) {
        this.distinct = distinct;
        return (T) this;
    }

    public FluentList<CriterionExpression> getGroupBy() {
        return groupBy;
    }

    public Filters getHaving() {
        return having;
    }

    public FluentList<Join> getJoins() {
        return joins;
    }

    /**
     * These factories mirror the constructors and return a raw Condition.
     */
    public static Condition Get() {
        return new Condition();
    }

    public static Condition Get(FilterMerge... merges) {
        return new Condition(merges);
    }

    public static Condition Get(Object left, Object... right) {
        return new Condition(new Filter(left, right));
    }

    public static Condition Get(Object left, List right) {
        return new Condition(new Filter(left, right));
    }

    public static Condition Get(Operator operator, Object left, Object... right) {
        return new Condition(new Filter(operator, left, right));
    }

    public static Condition Get(Operator operator, Object left, List right) {
        return new Condition(new Filter(operator, left, right));
    }

    public Condition() {
    }

    /**
     * Each non-empty constructor puts its initial filter into the WHERE filters.
     */
    public Condition(FilterMerge... merges) {
        filter(merges);
    }

    public Condition(Object left, Object... right) {
        filter(new Filter(left, right));
    }

    public Condition(Object left, List right) {
        filter(new Filter(left, right));
    }

    public Condition(Operator operator, Object left, Object... right) {
        filter(new Filter(operator, left, right));
    }

    public Condition(Operator operator, Object left, List right) {
        filter(new Filter(operator, left, right));
    }

    @Override
    public AttributeName attribute(Attribute attribute) {
        // Tied to this condition, which build maps to the root, so the name resolves against the
        // query root.
        return AttributeName.Get(attribute, this);
    }

    @Override
    public AttributeName attribute(String attribute) {
        return AttributeName.Get(attribute, this);
    }

    public BuiltResult build(Class clazz, CriteriaBuilder builder) {
        return build(clazz, builder, false);
    }

    /**
     * The root is always taken from clazz; only the result type differs. A tuple query yields
     * Tuple rows, otherwise rows are of type clazz.
     */
    public BuiltResult build(Class clazz, CriteriaBuilder builder, boolean tupleQuery) {
        CriteriaQuery<?> criteria;
        if (tupleQuery) {
            criteria = builder.createTupleQuery();
        } else {
            criteria = builder.createQuery(clazz);
        }
        // The result's parameter map is passed down, so every part writes its parameters straight
        // into it.
        BuiltResult result = new BuiltResult(tupleQuery, criteria);
        Root<?> root = criteria.from(clazz);

        Map<CriterionFrom, From> fromMap = new HashMap<>();
        // Lets expressions tied to this condition find the root path.
        fromMap.put(this, root);

        buildAll(criteria, root, fromMap, builder, result.getParameters());

        // Set only here, after every part (subqueries included) is built, even when the inspector
        // is null, which overwrites any inspector left on this thread by an earlier build.
        SQLInspectorHandler.set(sqlInspector);

        return result;
    }

    protected void buildAll(AbstractQuery<?> criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        // Joins must come first, because the filters, group by and having may refer to join paths
        // that only exist in fromMap once the joins are built.
        buildJoins(criteria, root, fromMap, builder, parameters);
        super.buildFilters(criteria, root, fromMap, builder, parameters);
        criteria.distinct(isDistinct());
        buildGroupBy(criteria, root, fromMap, builder, parameters);
        buildHaving(criteria, root, fromMap, builder, parameters);
    }

    private void buildJoins(AbstractQuery<?> criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        // Set before the empty check, so a condition without joins still passes assertBuiltJoins.
        builtJoins = true;

        if (getJoins().isEmpty()) {
            return;
        }

        for (Join join : getJoins()) {
            // The root serves as both root and fromPath, since top-level joins start from it.
            join.build(criteria, root, root, fromMap, builder, parameters);
        }
    }

    protected void assertBuiltJoins() {
        // Spring's Assert.isTrue throws IllegalArgumentException with this message when the flag
        // is false.
        Assert.isTrue(builtJoins, "The 'joins' must have been built before building others.");
    }

    @SuppressWarnings("unchecked")
    private void buildGroupBy(AbstractQuery criteriaQuery, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        assertBuiltJoins();
        if (getGroupBy().isEmpty()) {
            return;
        }
        List<Expression<?>> list = new ArrayList<>();
        for (CriterionExpression o : getGroupBy()) {
            // Expressions are resolved in the order they were added, which becomes the GROUP BY
            // order.
            list.add(AbstractCriterionExpression.getExpressionANDJoin(criteriaQuery, root, fromMap, o, builder, parameters));
        }
        criteriaQuery.groupBy(list);
    }

    private void buildHaving(AbstractQuery criteriaQuery, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        assertBuiltJoins();
        if (getHaving().isEmpty()) {
            return;
        }
        // Uses the same root, fromMap and parameter map as the WHERE filters, so join paths and
        // parameter names are shared.
        getHaving().buildToHaving(criteriaQuery, root, fromMap, builder, parameters);
    }
}
