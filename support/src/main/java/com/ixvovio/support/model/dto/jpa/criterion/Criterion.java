/*
 * Builds a top-level query condition with filters, selects and ordering. It can start empty, from
 * one filter or a set of filter merges, or as a copy of another condition, and each static Get
 * mirrors a constructor. Order entries accumulate in call order and become JPA orders after
 * everything the parent classes build, so orderBy is applied last. buildAll casts the criteria to
 * CriteriaQuery, so this class expects to be built as a top-level query.
 */
package com.ixvovio.support.model.dto.jpa.criterion;

import com.ixvovio.support.model.dto.FluentList;
import com.ixvovio.support.model.dto.jpa.Order;
import com.ixvovio.support.model.dto.jpa.filter.Filter;
import com.ixvovio.support.model.dto.jpa.filter.FilterMerge;
import com.ixvovio.support.model.enums.jpa.Operator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.AbstractQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Root;

/**
 * 封装所有有关查询条件的封装
 *
 */
public class Criterion extends ConditionWithSelect<Criterion> {


    /**
     * 获取一个新的Criterion对象
     *
     * @return Criterion实例
     */
    public static Criterion Get() {
        return new Criterion();
    }

    /**
     * 获取一个新的Criterion对象
     *
     * @param merges merges
     * @return Criterion实例
     */
    public static Criterion Get(FilterMerge... merges) {
        return new Criterion(merges);
    }

    public static Criterion Get(Object left, Object... right) {
        // One Filter made from left and right becomes the only initial filter merge; the List
        // overloads pass the list instead of the varargs array.
        return new Criterion(new FilterMerge[]{new Filter(left, right)});
    }

    public static Criterion Get(Object left, List right) {
        return new Criterion(new FilterMerge[]{new Filter(left, right)});
    }


    public static Criterion Get(Operator operator, Object left, Object... right) {
        return new Criterion(new FilterMerge[]{new Filter(operator, left, right)});
    }

    public static Criterion Get(Operator operator, Object left, List right) {
        return new Criterion(new FilterMerge[]{new Filter(operator, left, right)});
    }

    public static Criterion Get(Condition condition) {
        return new Criterion(condition);
    }

    /**
     * Copies the other condition's parts into this one: filters, joins, having, the distinct flag
     * and group by always; selects only when the source is a ConditionWithSelect, orders only when
     * it is a Criterion, and the SQL inspector only when it is not null.
     */
    public Criterion(Condition condition) {
        this.filters.filter(condition.getFilters());
        this.joins.push(condition.getJoins());
        this.having.filter(condition.getHaving());
        this.distinct = condition.isDistinct();
        this.groupBy.push(condition.getGroupBy());
        if (condition instanceof ConditionWithSelect) {
            ConditionWithSelect c = (ConditionWithSelect) condition;
            this.selects.push(c.getSelect());
        }
        if (condition instanceof Criterion) {
            Criterion c = (Criterion) condition;
            // orders already exists here, because field initializers run before the constructor
            // body even though the field is declared further down.
            this.orders.push(c.getOrders());
        }
        if (condition.getSQLInspector() != null) {
            this.setSQLInspector(condition.getSQLInspector());
        }
    }

    public Criterion() {
    }

    public Criterion(FilterMerge... merges) {
        this.filter(merges);
    }

    public Criterion(Object left, Object... right) {
        this.filter(new FilterMerge[]{new Filter(left, right)});
    }

    public Criterion(Object left, List right) {
        this.filter(new FilterMerge[]{new Filter(left, right)});
    }

    public Criterion(Operator operator, Object left, Object... right) {
        this.filter(new FilterMerge[]{new Filter(operator, left, right)});
    }

    public Criterion(Operator operator, Object left, List right) {
        this.filter(new FilterMerge[]{new Filter(operator, left, right)});
    }


    /**
     * Order By
     */
    protected FluentList<Order> orders = new FluentList<>();

    /**
     * Returns the live list; its first entry becomes the primary sort key of the built query.
     */
    public List<Order> getOrders() {
        return orders;
    }

    /**
     * 添加排序优先级条件
     *
     * @param order 排序规则
     * @return Criterion
     */
    public Criterion order(Order... order) {
        this.orders.push(order);
        return this;
    }


    /**
     * 添加升序排列属性
     *
     * @param values 多个排序属性
     * @return Criterion
     */
    public Criterion asc(Object... values) {
        // Each value becomes its own ascending Order, appended in argument order; for example,
        // asc(a, b) followed by desc(c) sorts by a, then b, then c descending.
        for (Object o : values) {
            this.order(Order.asc(o));
        }

        return this;
    }

    /**
     * 添加降序排列属性
     *
     * @param values 多个排序属性
     * @return Criterion
     */
    public Criterion desc(Object... values) {
        for (Object o : values) {
            this.order(Order.desc(o));
        }

        return this;
    }

    @Override
    protected void buildAll(AbstractQuery<?> criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        super.buildAll(criteria, root, fromMap, builder, parameters);
        // Runs after the whole parent chain, so ordering is applied once filters and selects are
        // in place; the cast fails if the criteria is not a CriteriaQuery.
        this.buildOrder((CriteriaQuery) criteria, root, fromMap, builder, parameters);
    }


    /**
     * 将order条件合并到criteria中
     *
     * @param criteria CriteriaQuery
     * @param root     Root
     * @param builder  builder
     * @param params   预编译参数
     */
    private void buildOrder(CriteriaQuery<?> criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> params) {
        // With no orders, orderBy is never called, so the criteria keeps whatever ordering it
        // already had.
        if (this.orders.size() == 0) {
            return;
        }
        List<javax.persistence.criteria.Order> list = new ArrayList<>();
        for (Order order : orders) {
            // Each Order builds its JPA counterpart against the same root, from map and parameter
            // map as the rest of the query.
            list.add(order.build(criteria, root, fromMap, builder, params));
        }
        // Passing a list to orderBy replaces any ordering set on the criteria before.
        criteria.orderBy(list);
    }
}
