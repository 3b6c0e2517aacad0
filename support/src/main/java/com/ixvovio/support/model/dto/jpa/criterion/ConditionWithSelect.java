/*
 * Adds a list of select expressions to a query condition and merges them into the JPA criteria
 * when the condition is built. The two-argument build chooses tuple mode from whether any select
 * was added. The three-argument build rejects tuple mode without selects before handing over to
 * the parent build. In buildAll the parent's parts are built first and the selects last, each
 * stored expression being resolved against the shared root, from map and parameter map.
 */
package com.ixvovio.support.model.dto.jpa.criterion;

import com.ixvovio.support.model.dto.FluentList;
import com.ixvovio.support.model.dto.jpa.expression.AbstractCriterionExpression;
import com.ixvovio.support.model.dto.jpa.expression.CriterionExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.AbstractQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Root;

/**
 * 带有select查询的Condition
 *
 */
public class ConditionWithSelect<T extends ConditionWithSelect> extends Condition<T> {

    /**
     * Select
     */
    protected FluentList<CriterionExpression> selects = new FluentList<>();

    /**
     * Returns the live list, so expressions pushed into it by a caller are built as well.
     */
    public FluentList<CriterionExpression> getSelect() {
        return selects;
    }


    public T select(Object... values) {
        // Each call wraps its arguments and appends them, so repeated calls add to the selection
        // in call order; the cast to T lets subclasses keep chaining with their own type.
        selects.push(AbstractCriterionExpression.wrap(values));
        return (T) this;
    }

    /**
     * 构建查询
     *
     * @param clazz   Root类型Class
     * @param builder builder
     * @return BuiltResult
     */
    @Override
    public BuiltResult build(Class clazz, CriteriaBuilder builder) {

        // Tuple mode follows the select list: with no selects this becomes build(clazz, builder,
        // false), with one or more it becomes build(clazz, builder, true).
        return this.build(clazz, builder, !this.getSelect().isEmpty());
    }

    @Override
    public BuiltResult build(Class clazz, CriteriaBuilder builder, boolean tupleQuery) {
        // A caller that forces tupleQuery to true on a condition with no selects gets an
        // IllegalArgumentException before the parent build runs.
        if (tupleQuery) {
            if (this.getSelect().isEmpty()) {
                throw new IllegalArgumentException("Tuple query need one selection expression at least.");
            }
        }

        return super.build(clazz, builder, tupleQuery);
    }

    @Override
    protected void buildAll(AbstractQuery<?> criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        // The parent parts go first and the selects last, all sharing the same root, from map and
        // parameter map.
        super.buildAll(criteria, root, fromMap, builder, parameters);
        this.buildSelect(criteria, root, fromMap, builder, parameters);
    }

    /**
     * 将Select条件合并到criteria中
     *
     * @param criteria   criteria
     * @param root       Root
     * @param builder    builder
     * @param parameters 预编译参数
     */
    private void buildSelect(AbstractQuery<?> criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        // The join assertion runs even when the select list turns out to be empty.
        assertBuiltJoins();
        if (this.getSelect().isEmpty()) { // 如果未设置select条件则跳过select条件合并
            return;
        }
        // A subquery of this package may select only one expression, so two selects on it throw
        // here, because the JPA subquery below takes a single selection.
        if (this instanceof Subquery && getSelect().size() > 1) {
            throw new IllegalArgumentException("SubQuery子查询只能select一个表达式");
        }
        // Expressions are resolved in select order, so the multiselect keeps the order in which
        // select was called.
        List<Expression<?>> list = new ArrayList<>();
        for (CriterionExpression o : getSelect()) {
            list.add(AbstractCriterionExpression.getExpressionANDJoin(criteria, root, fromMap, o, builder, parameters));
        }

        // A JPA subquery takes only the first expression, which by the check above is the only
        // one; a top-level query gets the whole list through multiselect.
        if (criteria instanceof javax.persistence.criteria.Subquery) {
            ((javax.persistence.criteria.Subquery) criteria).select(list.get(0));
        } else {
            ((CriteriaQuery) criteria).multiselect(list);
        }
    }

}
