/*
 * Represents an SQL aggregate (sum, avg, count, max or min) over either a wrapped operand or the
 * whole root entity. The operand is normalized through AbstractCriterionExpression.wrap at
 * construction. build first turns the operand into a JPA expression via getExpressionANDJoin, or
 * uses the root itself when all is set, and then applies the matching CriteriaBuilder aggregate.
 * Equality and hashing cover the all flag, the type, the operand and its detected kind, but not
 * the alias.
 */
package com.ixvovio.support.model.dto.jpa.expression;

import com.ixvovio.support.model.dto.Entry;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionFrom;
import com.ixvovio.support.model.enums.jpa.AggregateType;
import com.ixvovio.support.model.enums.jpa.CriterionExpressionType;

import java.util.Map;

import javax.persistence.criteria.CommonAbstractCriteria;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Aggregate extends AbstractCriterionExpression<Aggregate> {

    /**
     * Null when all is true; otherwise the operand as returned by wrap.
     */
    private CriterionExpression value;

    /**
     * Kind reported by wrap for the operand; within this class it only feeds the getter, equals
     * and hashCode.
     */
    private CriterionExpressionType valueType;

    /**
     * Set to true only by the single-argument constructor; build then aggregates the root, and
     * toString prints "*".
     */
    private boolean all = false;

    private AggregateType type;


    public Aggregate(Object value, AggregateType type) {
        Entry<CriterionExpressionType, CriterionExpression> entry = AbstractCriterionExpression.wrap(value);
        this.value = entry.getValue();
        this.valueType = entry.getKey();
        this.type = type;
    }


    /**
     * 无参数的聚合，作用于整个根实体（如 count(*)）
     */
    public Aggregate(AggregateType type) {
        this.type = type;
        this.all = true;
    }


    public CriterionExpression getValue() {
        return value;
    }


    public AggregateType getType() {
        return type;
    }


    public CriterionExpressionType getValueType() {
        return valueType;
    }


    public boolean isAll() {
        return all;
    }


    public static Aggregate sum(Object value) {
        return new Aggregate(value, AggregateType.SUM);
    }


    public static Aggregate avg(Object value) {
        return new Aggregate(value, AggregateType.AVG);
    }


    public static Aggregate count(Object value) {
        return new Aggregate(value, AggregateType.COUNT);
    }


    public static Aggregate count() {
        return new Aggregate(AggregateType.COUNT);
    }


    public static Aggregate max(Object value) {
        return new Aggregate(value, AggregateType.MAX);
    }


    public static Aggregate min(Object value) {
        return new Aggregate(value, AggregateType.MIN);
    }


    public Expression<?> build(CommonAbstractCriteria criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        Expression<?> exp;
        if (all) {
            exp = root;
        } else {
            // Non-literal Parameter operands register their values into parameters during this
            // call.
            exp = getExpressionANDJoin(criteria, root, fromMap, value, builder, parameters);
        }
        Expression<?> rs;
        switch (type) {
            // AVG, MAX, MIN and SUM treat the operand as a numeric expression; COUNT takes it as
            // is, so count() over the root counts entities.
            case AVG:
                rs = builder.avg((Expression<? extends Number>) exp);
                break;
            case COUNT:
                rs = builder.count(exp);
                break;
            case MAX:
                rs = builder.max((Expression<? extends Number>) exp);
                break;
            case MIN:
                rs = builder.min((Expression<? extends Number>) exp);
                break;
            case SUM:
                rs = builder.sum((Expression<? extends Number>) exp);
                break;
            default:
                throw new IllegalArgumentException("不支持的聚合类型");
        }
        return rs;
    }


    @Override
    public String toString() {
        // Example: count() gives "count(*)", and SUM over an operand whose toString is "price"
        // gives "sum(price)".
        String t = type.name().toLowerCase();
        String v;
        if (all) {
            v = "*";
        } else {
            v = value.toString();
        }
        return t + "(" + v + ")";
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        Aggregate o = (Aggregate) obj;
        // The alias is left out, so aggregates differing only in alias are equal; a Parameter
        // operand also compares its generated position name, so sum(5) built twice may not be
        // equal.
        return new EqualsBuilder()
                .append(this.isAll(), o.isAll())
                .append(this.getType(), o.getType())
                .append(this.getValue(), o.getValue())
                .append(this.getValueType(), o.getValueType())
                .isEquals();
    }


    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(isAll())
                .append(getType())
                .append(getValue())
                .append(getValueType())
                .toHashCode();
    }


}
