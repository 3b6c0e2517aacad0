/*
 * Describes one node in a tree of joins hung off a Condition: the attribute to join, the join
 * type, the parent join, the ON filters and any child joins. During a query build, build walks
 * this tree depth-first. Each node joins from its parent's path, records the resulting path in the
 * shared fromMap under itself, applies its ON predicate, and then builds its children from that
 * path. Because attribute expressions made by attribute() are tied to a node, they can only
 * resolve once that node's path is in fromMap.
 */
package com.ixvovio.support.model.dto.jpa;

import com.ixvovio.support.model.dto.FluentList;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionFrom;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.model.dto.jpa.filter.Filter;
import com.ixvovio.support.model.dto.jpa.filter.FilterMerge;
import com.ixvovio.support.model.dto.jpa.filter.Filters;
import com.ixvovio.support.model.enums.jpa.Operator;

import java.util.List;
import java.util.Map;

import javax.persistence.criteria.AbstractQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.Attribute;

/**
 * Join
 */
public class Join implements CriterionFrom {

    /**
     * Only the attribute name is kept; the Attribute constructors reduce the metamodel attribute
     * to its name.
     */
    private String attribute;
    private JoinType joinType;
    /**
     * The ON filters that on, onOR, onAND and onNOT add to; build turns them into the join's ON
     * predicate.
     */
    private Filters on = Filters.Get();
    /**
     * The parent join; it is null when the two-argument constructors are used, as Condition.join
     * does for top-level joins.
     */
    private Join from;

    /**
     * Child joins, built in insertion order after this one, using this join's path as their From.
     */
    private FluentList<Join> joins = new FluentList<>();

    public Join(Attribute attribute, JoinType joinType) {
        this(attribute.getName(), joinType);
    }

    public Join(Attribute attribute, JoinType joinType, Join from) {
        this(attribute.getName(), joinType, from);
    }

    public Join(String attribute, JoinType joinType) {
        this(attribute, joinType, null);
    }

    public Join(String attribute, JoinType joinType, Join from) {
        this.attribute = attribute;
        this.joinType = joinType;
        this.from = from;
    }

    /**
     * Returns the new child, not this, so chained calls go deeper: join("dept").join("company")
     * builds root, then dept, then company.
     */
    public Join join(Attribute attribute, JoinType joinType) {
        Join join = new Join(attribute, joinType, this);
        joins.add(join);
        return join;
    }

    public Join join(String attribute, JoinType joinType) {
        Join join = new Join(attribute, joinType, this);
        joins.add(join);
        return join;
    }

    @Override
    public AttributeName attribute(Attribute attribute) {
        // Tied to this join, so the name resolves against the path stored for this node in
        // fromMap.
        return AttributeName.Get(attribute, this);
    }

    @Override
    public AttributeName attribute(String attribute) {
        return AttributeName.Get(attribute, this);
    }

    public Join on() {
        return null;
    }

    /**
     * Every on variant adds to the same Filters and returns this for chaining.
     */
    public Join on(FilterMerge... merges) {
        on.filter(merges);
        return this;
    }

    public Join on(Operator operator, Object left, List right) {
        on.filter(new Filter(operator, left, right));
        return this;
    }

    public Join on(Operator operator, Object left, Object... right) {
        on.filter(new Filter(operator, left, right));
        return this;
    }

    public Join on(Object left, Object... right) {
        on.filter(new Filter(left, right));
        return this;
    }

    public Join on(Object left, List right) {
        on.filter(new Filter(left, right));
        return this;
    }

    public Join onOR(FilterMerge... merges) {
        on.or(merges);
        return this;
    }

    public Join onAND(FilterMerge... merges) {
        on.and(merges);
        return this;
    }

    public Join onNOT(FilterMerge merge) {
        on.not(merge);
        return this;
    }

    public void build(AbstractQuery<?> criteria, Root root, From fromPath, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        // fromPath is the query root for top-level joins and the parent's path for nested ones.
        javax.persistence.criteria.Join path = fromPath.join(attribute, joinType);
        // Registered before the ON filters and children are built, so both can look up this join's
        // path. Join does not override equals, so each instance is its own key.
        fromMap.put(this, path);

        on.buildToOn(path, criteria, root, fromMap, builder, parameters);

        // The recursion passes this join's path down as the children's fromPath.
        for (Join join : joins) {
            join.build(criteria, root, path, fromMap, builder, parameters);
        }
    }

    public Join getFrom() {
        return from;
    }

    public String getAttribute() {
        return attribute;
    }

    public JoinType getJoinType() {
        return joinType;
    }
}
