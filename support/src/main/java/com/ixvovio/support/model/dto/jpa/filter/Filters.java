/*
 * Groups filters into a tree that becomes the predicates of a JPA Criteria query. The group is
 * itself a list of FilterMerge children, each either a Filter or a nested group. The filter
 * methods append to this list, while and, or and not append a new child group tagged with that
 * FiltersType. build walks the tree depth-first, turning each Filter into a Predicate and each
 * typed group into and, or or not over its children; NORMAL groups merge their predicates into the
 * parent. The buildTo methods then install the resulting array in a where, having or join on
 * clause.
 */
package com.ixvovio.support.model.dto.jpa.filter;

import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionFrom;
import com.ixvovio.support.model.dto.jpa.criterion.TopCriterion;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.model.enums.jpa.FiltersType;
import com.ixvovio.support.model.enums.jpa.Operator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.AbstractQuery;
import javax.persistence.criteria.CommonAbstractCriteria;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.Attribute;

/**
 * Filter组
 *
 */
public class Filters extends ArrayList<FilterMerge> implements FilterMerge, CriterionFrom, TopCriterion {

    /**
     * NORMAL for every group made by a constructor; addGroup is the only place that sets AND, OR
     * or NOT, and buildCriteria flattens NORMAL groups into their parent.
     */
    private FiltersType type = FiltersType.NORMAL;

    public FiltersType getType() {
        return type;
    }

    /**
     * 创建一个Filter组
     *
     * @return Filter组
     */
    public static Filters Get() {
        return new Filters();
    }

    /**
     * 创建一个Filter组
     *
     * @param merges 合并列表
     * @return Filter组
     */
    public static Filters Get(FilterMerge... merges) {
        return new Filters(merges);
    }

    /**
     * 创建Filter组
     *
     * @param left  左侧表达式
     * @param right 右侧表达式
     * @return Filter组
     */
    public static Filters Get(Object left, Object... right) {
        // Shortcuts that start a group holding one Filter built from the arguments.
        return new Filters(left, right);
    }

    /**
     * 创建Filter组
     *
     * @param left  左侧表达式
     * @param right 右侧表达式
     * @return Filter组
     */
    public static Filters Get(Object left, List right) {
        return new Filters(left, right);
    }

    /**
     * 创建Filter组
     *
     * @param operator 运算符
     * @param left     左侧表达式
     * @param right    右侧表达式
     * @return Filter组
     */
    public static Filters Get(Operator operator, Object left, Object... right) {
        return new Filters(operator, left, right);
    }

    /**
     * 创建Filter组
     *
     * @param operator 运算符
     * @param left     左侧表达式
     * @param right    右侧表达式
     * @return Filter组
     */
    public static Filters Get(Operator operator, Object left, List right) {
        return new Filters(operator, left, right);
    }


    public Filters() {
    }

    /**
     * Children are added in the order given; a nested Filters passed here keeps its own type.
     */
    public Filters(FilterMerge... merges) {
        filter(merges);
    }

    public Filters(Object left, Object... right) {
        filter(new Filter(left, right));
    }

    public Filters(Object left, List right) {
        filter(new Filter(left, right));
    }

    public Filters(Operator operator, Object left, Object... right) {
        filter(new Filter(operator, left, right));
    }

    public Filters(Operator operator, Object left, List right) {
        filter(new Filter(operator, left, right));
    }

    /**
     * 查询过滤
     *
     * @param left  左侧表达式
     * @param right 右侧表达式
     * @return Criteria筛选器集合
     */
    public Filters filter(Object left, Object... right) {
        return filter(new Filter(left, right));
    }

    /**
     * 查询过滤
     *
     * @param left  左侧表达式
     * @param right 右侧表达式
     * @return Criteria筛选器集合
     */
    public Filters filter(Object left, List right) {
        return filter(new Filter(left, right));
    }

    /**
     * 查询过滤
     *
     * @param operator 运算符
     * @param left     左侧表达式
     * @param right    右侧表达式
     * @return Criteria筛选器集合
     */
    public Filters filter(Operator operator, Object left, Object... right) {
        return filter(new Filter(operator, left, right));
    }

    /**
     * 查询过滤
     *
     * @param operator 运算符
     * @param left     左侧表达式
     * @param right    右侧表达式
     * @return Criteria筛选器集合
     */
    public Filters filter(Operator operator, Object left, List right) {
        return filter(new Filter(operator, left, right));
    }

    /**
     * 查询过滤
     *
     * @param merges 合并列表
     * @return Criteria筛选器集合
     */
    public Filters filter(FilterMerge... merges) {
        // Appends each merge as it is, so a Filters argument stays a separate child and is not
        // unpacked.
        for (FilterMerge merge : merges) {
            add(merge);
        }
        return this;
    }

    /**
     * Or连接
     *
     * @param merges 合并列表
     * @return Filter组
     */
    public Filters or(FilterMerge... merges) {
        // Adds one child group whose children are ORed and returns this group, not the new one, so
        // calls chain on the parent. Example: Filters.Get(a).or(b, c) holds [a, OR group of b and
        // c] and builds to two predicates, a and or(b, c).
        return addGroup(FiltersType.OR, merges);
    }

    /**
     * And连接
     *
     * @param merges 合并列表
     * @return Filter组
     */
    public Filters and(FilterMerge... merges) {
        return addGroup(FiltersType.AND, merges);
    }

    /**
     * Not
     *
     * @param merge merge
     * @return Filter组
     */
    public Filters not(FilterMerge merge) {
        // Wraps a single merge; buildCriteria negates the conjunction of its predicates.
        return addGroup(FiltersType.NOT, merge);
    }

    private Filters addGroup(FiltersType type, FilterMerge... merges) {
        // With no merges the child still builds: and() yields a conjunction, which is true, and
        // or() a disjunction, which is false.
        Filters g = new Filters();
        g.type = type;
        g.addAll(Arrays.asList(merges));
        filter(g);
        return this;
    }

    /**
     * 构建并将条件追加至where
     *
     * @param criteria   criteria抽象类
     * @param root       查询实体
     * @param fromMap    合并的from
     * @param builder    CriteriaBuilder
     * @param parameters 动态实参
     */
    public void buildToWhere(CommonAbstractCriteria criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        // where replaces any restriction set before and treats the array as a conjunction, so the
        // top-level predicates are ANDed.
        Predicate[] pArr = build(criteria, root, fromMap, builder, parameters);
        // Query, update and delete criteria each declare their own where, hence the separate
        // casts; any other type is rejected.
        if (criteria instanceof AbstractQuery) {
            ((AbstractQuery) criteria).where(pArr);
        } else if (criteria instanceof CriteriaUpdate) {
            ((CriteriaUpdate) criteria).where(pArr);
        } else if (criteria instanceof CriteriaDelete) {
            ((CriteriaDelete) criteria).where(pArr);
        } else {
            throw new ApplicationException("不支持的Criteria类型：" + criteria.getClass().getSimpleName());
        }
    }

    /**
     * 构建并将条件构建到having
     *
     * @param criteria   criteria抽象类
     * @param root       查询实体
     * @param fromMap    合并的from
     * @param builder    CriteriaBuilder
     * @param parameters 动态实参
     */
    public void buildToHaving(AbstractQuery criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        // having likewise replaces earlier restrictions and ANDs the array.
        criteria.having(build(criteria, root, fromMap, builder, parameters));
    }

    /**
     * 构建并将条件构建到Join
     *
     * @param criteria   criteria抽象类
     * @param root       查询实体
     * @param fromMap    合并的from
     * @param builder    CriteriaBuilder
     * @param parameters 动态实参
     */
    public void buildToOn(Join join, CommonAbstractCriteria criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        // The join's on clause gets the same conjunction; fromMap still maps this group to root,
        // not to the join.
        join.on(build(criteria, root, fromMap, builder, parameters));
    }

    public Predicate[] build(CommonAbstractCriteria criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        // Maps this group to root before building; attributes created through attribute(...) carry
        // this group as their CriterionFrom, so this gives that key a From. An earlier entry for
        // this group is overwritten.
        fromMap.put(this, root);
        List<Predicate> predicateList = new ArrayList<>();
        // Nested groups share root and fromMap, and only this top group registers itself.
        buildFilterMerges(criteria, predicateList, this, root, fromMap, builder, parameters);
        return predicateList.toArray(new Predicate[0]);
    }

    private void buildFilterMerges(CommonAbstractCriteria criteria, List<Predicate> predicateList, Filters filters, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        for (FilterMerge merge : filters) {
            Predicate p;
            // Exact class test: anything not exactly Filters is cast to Filter, so no other
            // FilterMerge type can appear here.
            if (merge.getClass() == Filters.class) {
                p = buildCriteria(criteria, (Filters) merge, root, fromMap, builder, predicateList, parameters);
            } else {
                p = ((Filter) merge).build(criteria, root, fromMap, builder, parameters);
            }
            // buildCriteria returns null for NORMAL groups after moving their predicates into
            // predicateList, so the null is skipped rather than added.
            if (p != null) {
                predicateList.add(p);
            }
        }
    }

    private Predicate buildCriteria(CommonAbstractCriteria criteria, Filters filters, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, List<Predicate> topPredicateList, Map<String, Object> parameters) {
        List<Predicate> predicateList = new ArrayList<>();
        // Children are built into a fresh list first so AND, OR and NOT wrap only this group's
        // predicates.
        buildFilterMerges(criteria, predicateList, filters, root, fromMap, builder, parameters);
        Predicate[] pArray = predicateList.toArray(new Predicate[0]);

        Predicate predicate = null;
        switch (filters.getType()) {
            case AND:
                predicate = builder.and(pArray);
                break;
            case OR:
                predicate = builder.or(pArray);
                break;
            case NOT:
                // NOT negates the AND of all child predicates, so a NOT group with children b and
                // c means not(b and c).
                predicate = builder.not(builder.and(pArray));
                break;
            default:
                // NORMAL predicates go straight into the caller's list, at the same level as their
                // siblings, and null is returned. Example: a NORMAL group holding x and y inside
                // the top group adds x and y to the top array.
                topPredicateList.addAll(predicateList);
                break;
        }
        return predicate;
    }

    @Override
    public AttributeName attribute(String attributeName) {
        // Binds the attribute to this group as its CriterionFrom; build maps that key to the root.
        return AttributeName.Get(attributeName, this);
    }

    @Override
    public AttributeName attribute(Attribute attribute) {
        return AttributeName.Get(attribute, this);
    }
}
