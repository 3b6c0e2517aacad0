/*
 * Base for query expression pieces. Each instance starts with a generated alias. The static
 * helpers either wrap raw values into expressions or turn finished expressions into JPA Criteria
 * expressions. Values go through wrap, which keeps values that already have a detected type, turns
 * metamodel attributes into AttributeName and anything else into Parameter. The results are then
 * handed to getExpressionANDJoin, which dispatches on the concrete type and applies the alias
 * last.
 */
package com.ixvovio.support.model.dto.jpa.expression;

import com.ixvovio.support.model.dto.Entry;
import com.ixvovio.support.model.dto.FluentList;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionFrom;
import com.ixvovio.support.model.dto.jpa.criterion.Subquery;
import com.ixvovio.support.model.enums.jpa.CriterionExpressionType;
import com.ixvovio.support.util.StringUtil;

import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CommonAbstractCriteria;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.Attribute;

public abstract class AbstractCriterionExpression<T extends AbstractCriterionExpression> implements CriterionExpression<T> {

    private String alias;

    public AbstractCriterionExpression() {
        // generateAlias uses the runtime class name, so a new Aggregate gets an alias starting
        // with "Aggregate_"; AttributeName replaces it with the attribute name in its own
        // constructor.
        alias = generateAlias();
    }


    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public T setAlias(String alias) {
        this.alias = alias;
        return (T) this;
    }



    /**
     * Dispatch is by instanceof, and each branch calls that type's own build with just the
     * arguments it takes; a non-literal Parameter adds an entry to parameters here. Any other type
     * fails, and a null expression falls through to the else branch and fails on getClass with
     * NullPointerException.
     */
    public static Expression<?> getExpressionANDJoin(CommonAbstractCriteria criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriterionExpression expression, CriteriaBuilder builder, Map<String, Object> parameters) {
        Object o;
        if (expression instanceof Parameter) {
            o = ((Parameter) expression).build(builder, parameters);
        } else if (expression instanceof Function) {
            o = ((Function) expression).build(criteria, root, fromMap, builder, parameters);
        } else if (expression instanceof AttributeName) {
            o = ((AttributeName) expression).build(root, fromMap);
        } else if (expression instanceof Aggregate) {
            o = ((Aggregate) expression).build(criteria, root, fromMap, builder, parameters);
        } else if (expression instanceof Subquery) {
            o = ((Subquery) expression).build(criteria, fromMap, builder, parameters);
        } else {
            throw new IllegalArgumentException("illegal expression type: " + expression.getClass());
        }
        // A blank alias leaves the JPA expression unaliased; for an AttributeName the alias is its
        // attribute name unless changed.
        if (StringUtil.isNotBlank(expression.getAlias())) {
            ((Expression<?>) o).alias(expression.getAlias());
        }
        return (Expression<?>) o;
    }


    public static Entry<CriterionExpressionType, CriterionExpression> wrap(Object value) {
        CriterionExpressionType type = CriterionExpressionType.detect(value);
        // The value is converted only when detect gives no type; otherwise it is cast as is, so a
        // value with a detected type must already be a CriterionExpression.
        if (type == null) {
            if (value instanceof Attribute) {
                value = AttributeName.Get(((Attribute) value));
                type = CriterionExpressionType.ATTRIBUTE_NAME;
            } else {
                value = Parameter.Get(value);
                type = CriterionExpressionType.PARAMETER;
            }
        }
        return new Entry<>(type, ((CriterionExpression) value));
    }


    /**
     * Each element goes through the single-value wrap and only the expression is kept, in list
     * order.
     */
    public static FluentList<CriterionExpression> wrap(List values) {
        FluentList<CriterionExpression> list = new FluentList<>();
        for (Object value : values) {
            list.add(wrap(value).getValue());
        }
        return list;
    }


    public static CriterionExpression[] wrap(Object... values) {
        CriterionExpression[] array = new CriterionExpression[values.length];
        for (int i = 0; i < values.length; i++) {
            array[i] = wrap(values[i]).getValue();
        }
        return array;
    }
}
