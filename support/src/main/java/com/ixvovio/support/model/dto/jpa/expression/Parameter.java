/*
 * Holds a value to be bound into a Criteria query, either as a named parameter or as an inline
 * literal. Each instance gets its own position name when constructed. When no type is given, the
 * constructors take it from the value's class. build either returns a literal expression, or
 * records the value in the shared parameters map under that name and returns a matching parameter
 * expression. That map's entries are what must be bound to the query.
 */
package com.ixvovio.support.model.dto.jpa.expression;

import com.ixvovio.support.util.StringUtil;

import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * 参数-实际运行后替换为参数值
 */
public class Parameter extends AbstractCriterionExpression<Parameter> {

    /**
     * 参数名
     */
    private String positionName;

    /**
     * 参数值
     */
    private Object value;

    /**
     * 参数类型
     */
    private Class<?> type;

    /**
     * 是否用字面量条件
     */
    private boolean literal;


    /**
     * 默认参数。程序自动转为反射获取的参数类型
     *
     * @param value 参数值
     */
    public Parameter(Object value) {
        this(value, false);
    }


    /**
     * 指定参数类型
     *
     * @param value 参数值。object转为与type对应的参数类型
     * @param type  指定的参数类型
     */
    public Parameter(Object value, Class<?> type) {
        this(value, type, false);
    }


    /**
     * 字面量条件。参数值直接用字面量放入SQL语句中，不转为占位符
     *
     * @param value   字面量的参数值。支持Long，String，Boolean等基础类型。不支持其他类
     * @param literal 是否为字面量参数
     */
    public Parameter(Object value, boolean literal) {
        // A null value has no class, so its type falls back to Object.class; Get(5L) gives
        // Long.class.
        this(value, value == null ? Object.class : value.getClass(), literal);
    }


    /**
     * 指定参数类型的字面量参数条件
     *
     * @param value   参数值
     * @param type    指定的参数类型
     * @param literal 是否字面量参数
     */
    public Parameter(Object value, Class<?> type, boolean literal) {
        this.value = value;
        this.type = type;
        this.literal = literal;
        // Generated once per instance and never reassigned, so the same Parameter used twice in a
        // query maps to one name.
        this.positionName = "parameter_" + StringUtil.getUUIDNotMinusSign();
    }


    /**
     * 默认参数。程序自动转为反射获取的参数类型
     *
     * @param value 参数值
     */
    public static Parameter Get(Object value) {
        return new Parameter(value);
    }


    /**
     * 指定参数类型
     *
     * @param value 参数值。object转为与type对应的参数类型
     * @param type  指定的参数类型
     */
    public static Parameter Get(Object value, Class<?> type) {
        return new Parameter(value, type);
    }


    /**
     * 字面量条件。参数值直接用字面量放入SQL语句中，不转为占位符
     *
     * @param value   字面量的参数值。支持Long，String，Boolean等基础类型。不支持其他类
     * @param literal 是否为字面量参数
     */
    public static Parameter Get(Object value, boolean literal) {
        return new Parameter(value, literal);
    }


    /**
     * 指定参数类型的字面量参数条件
     *
     * @param value   参数值
     * @param type    指定的参数类型
     * @param literal 是否字面量参数
     */
    public static Parameter Get(Object value, Class<?> type, boolean literal) {
        return new Parameter(value, type, literal);
    }


    public Object getValue() {
        return value;
    }


    public Class<?> getType() {
        return type;
    }


    public String getPositionName() {
        return positionName;
    }


    public boolean isLiteral() {
        return literal;
    }


    /**
     * Switching literal later keeps the type and position name; only the branch taken in build
     * changes.
     */
    public Parameter setLiteral(boolean literal) {
        this.literal = literal;
        return this;
    }


    public Expression build(CriteriaBuilder builder, Map<String, Object> parameters) {
        if (literal) {
            // Literal values go inline and add nothing to parameters.
            return builder.literal(value);
        }
        // Example: for value 5L the map gains the position name mapped to 5L, and the returned
        // expression is a Long parameter under that name; calling build again on the same instance
        // just overwrites that entry.
        parameters.put(positionName, value);
        return builder.parameter(type, positionName);
    }


    @Override
    public String toString() {
        // A null value yields a null string rather than "null".
        if (value == null) {
            return null;
        }
        return value.toString();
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
        Parameter o = (Parameter) obj;
        // The comparison includes the generated position name and leaves out literal and alias, so
        // two instances made separately with equal values differ whenever their generated names
        // differ.
        return new EqualsBuilder()
                .append(this.getPositionName(), o.getPositionName())
                .append(this.getType(), o.getType())
                .append(this.getValue(), o.getValue())
                .isEquals();
    }


    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(getPositionName())
                .append(getType())
                .append(getValue())
                .toHashCode();
    }

}
