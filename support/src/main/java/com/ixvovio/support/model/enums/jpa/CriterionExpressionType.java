/*
 * Names the kinds of criterion expression and maps an expression object to its kind. detect tests
 * the object against each expression class in a fixed order (parameter, function, attribute name,
 * aggregate, subquery) and returns the first match, so an object belonging to several of them gets
 * the earliest. Anything else, including null, yields null.
 */
package com.ixvovio.support.model.enums.jpa;

import com.ixvovio.support.model.dto.jpa.criterion.Subquery;
import com.ixvovio.support.model.dto.jpa.expression.Aggregate;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.model.dto.jpa.expression.Function;
import com.ixvovio.support.model.dto.jpa.expression.Parameter;

/**
 * 标准表达式的类型
 */
public enum CriterionExpressionType {
    PARAMETER, FUNCTION, ATTRIBUTE_NAME, AGGREGATE, SUB_QUERY;

    /**
     * 根据对象类型检测其是哪种ExpressionType
     *
     * @param object
     * @return
     */
    public static CriterionExpressionType detect(Object object) {
        if (object instanceof Parameter) {
            return PARAMETER;
        } else if (object instanceof Function) {
            return FUNCTION;
        } else if (object instanceof AttributeName) {
            return ATTRIBUTE_NAME;
        } else if (object instanceof Aggregate) {
            return AGGREGATE;
        } else if (object instanceof Subquery) {
            return SUB_QUERY;
        }
        return null;
    }
}
