/*
 * Holds one ORDER BY item: a value wrapped into a criterion expression together with its
 * expression type, plus a sort direction. The asc and desc factories and the constructor all route
 * the value through setValue. build resolves the expression against the root and the paths in
 * fromMap, then wraps it in Hibernate's OrderImpl, so it depends on Hibernate's criteria
 * implementation.
 */
package com.ixvovio.support.model.dto.jpa;

import com.ixvovio.support.model.dto.Entry;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionFrom;
import com.ixvovio.support.model.dto.jpa.expression.AbstractCriterionExpression;
import com.ixvovio.support.model.dto.jpa.expression.CriterionExpression;
import com.ixvovio.support.model.enums.jpa.CriterionExpressionType;

import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.Attribute;

import org.hibernate.query.criteria.internal.OrderImpl;

/**
 * Order
 */
public class Order {

    private boolean ascending;
    private CriterionExpression value;
    private CriterionExpressionType valueType;

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public CriterionExpressionType getValueType() {
        return valueType;
    }

    public CriterionExpression getValue() {
        return value;
    }

    /**
     * wrap returns a pair of type and expression; both fields are set from that one result so they
     * stay consistent.
     */
    public void setValue(Object value) {
        Entry<CriterionExpressionType, CriterionExpression> entry = AbstractCriterionExpression.wrap(value);
        this.value = entry.getValue();
        this.valueType = entry.getKey();
    }

    public static Order asc(Object value) {
        return new Order(value, true);
    }

    public static Order desc(Object value) {
        return new Order(value, false);
    }

    /**
     * Goes through setValue so valueType is filled in as well, not just value.
     */
    public Order(Object value, boolean ascending) {
        setValue(value);
        this.ascending = ascending;
    }

    public javax.persistence.criteria.Order build(CriteriaQuery criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        // Shares fromMap and parameters with the rest of the build, so parameters this expression
        // adds land in the same map.
        Expression e = AbstractCriterionExpression.getExpressionANDJoin(criteria, root, fromMap, value, builder, parameters);

        return new OrderImpl(e, isAscending());
    }

    @Override
    public String toString() {
        String fieldName;
        if (value instanceof Attribute) {
            fieldName = ((Attribute) value).getName();
        } else {
            fieldName = value.toString();
        }
        // Gives, for example, "name asc" or "name desc".
        if (isAscending()) {
            return fieldName + " asc";
        } else {
            return fieldName + " desc";
        }
    }
}
