/*
 * Implementation of Functions whose expressions come from the function classes in the pg package.
 * Each method passes a registered function name from one of those classes, a result type and its
 * arguments to Function.Get. Beyond the abstract methods, it adds array construction and
 * concatenation, any(), and ordered or partitioned row-number variants.
 */
package com.ixvovio.support.model.constant.functions;

import com.ixvovio.support.hibernate.function.pg.ArrayExpressionFunction;
import com.ixvovio.support.hibernate.function.pg.ArrayOperatorFunction;
import com.ixvovio.support.hibernate.function.pg.NumberOperatorFunction;
import com.ixvovio.support.hibernate.function.pg.RegexOperatorFunction;
import com.ixvovio.support.hibernate.function.pg.RowNumberFunction;
import com.ixvovio.support.hibernate.function.pg.StringFunction;
import com.ixvovio.support.hibernate.function.pg.StringOperatorFunction;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.model.dto.jpa.expression.Function;
import com.ixvovio.support.util.Convert;

import java.util.List;

import javax.persistence.metamodel.Attribute;

import org.hibernate.type.LongType;
import org.springframework.util.Assert;

public class PGFunctions extends Functions {

    /**
     * Each value becomes one element argument; the expression is typed String[].
     */
    public Function arrayStringInstance(Object... values) {
        return Function.Get(ArrayExpressionFunction.getRegisterName(ArrayExpressionFunction.ArrayType.STR), String[].class, values);
    }

    public Function arrayIntInstance(Object... values) {
        return Function.Get(ArrayExpressionFunction.getRegisterName(ArrayExpressionFunction.ArrayType.INT), int[].class, values);
    }

    /**
     * Convert.toStringArray yields a String[], which fits Object... directly, so each string
     * becomes a separate argument.
     */
    public Function arrayStringInstance(List values) {
        return Function.Get(ArrayExpressionFunction.getRegisterName(ArrayExpressionFunction.ArrayType.STR), String[].class, Convert.toStringArray(values));
    }

    public Function arrayIntInstance(List values) {
        // Each Integer is passed as its own argument, as in the varargs overload.
        return Function.Get(ArrayExpressionFunction.getRegisterName(ArrayExpressionFunction.ArrayType.INT), int[].class, (Object[]) Convert.toIntegerArray(values));
    }

    /**
     * Fewer than two values makes Spring's Assert throw IllegalArgumentException; the operator
     * text is resolved by fromStr, and the result is typed Double whatever the input types.
     */
    @Override
    public Function numberCalc(String operator, Object... values) {
        Assert.isTrue(values.length >= 2);
        NumberOperatorFunction.NumericalOperator op = NumberOperatorFunction.NumericalOperator.fromStr(operator);
        return Function.Get(NumberOperatorFunction.getRegisterName(op), Double.class, values);
    }

    @Override
    public Function replace(Object v, Object sub, Object with) {
        // Arguments stay in the order value, search text, replacement.
        return Function.Get(StringFunction.getRegisterName(StringFunction.FuncType.REPLACE), String.class, v, sub, with);
    }

    @Override
    public String sqlRowNumberExpression() {
        // Plain SQL for building query text; with an empty over(), the numbering follows no
        // defined order.
        return "row_number() over()";
    }

    @Override
    public Function regex(Object left, Object right) {
        return regex(RegexOperatorFunction.RegexOperator.EQ, left, right);
    }

    @Override
    public Function regexNot(Object left, Object right) {
        return regex(RegexOperatorFunction.RegexOperator.NOTEQ, left, right);
    }

    @Override
    public Function regexIgnoreCase(Object left, Object right) {
        return regex(RegexOperatorFunction.RegexOperator.EQ_IG_CASE, left, right);
    }

    @Override
    public Function regexIgnoreCaseNot(Object left, Object right) {
        return regex(RegexOperatorFunction.RegexOperator.NOTEQ_IG_CASE, left, right);
    }

    /**
     * All four public regex methods funnel here and differ only in the operator; the Boolean
     * result lets the expression serve as a condition.
     */
    private Function regex(RegexOperatorFunction.RegexOperator regexOperator, Object left, Object right) {
        return Function.Get(RegexOperatorFunction.getRegisterName(regexOperator), Boolean.class, left, right);
    }

    @Override
    public Function arrayContain(Object left, Object right) {
        // Left and right are passed in the given order; the result is Boolean so it can be used as
        // a condition.
        return Function.Get(ArrayOperatorFunction.getRegisterName(ArrayOperatorFunction.ArrayOperator.CONTAIN), Boolean.class, left, right);
    }


    @Override
    public Function arrayContained(Object left, Object right) {
        return Function.Get(ArrayOperatorFunction.getRegisterName(ArrayOperatorFunction.ArrayOperator.CONTAINED), Boolean.class, left, right);
    }

    @Override
    public Function arrayOverlap(Object left, Object right) {
        return Function.Get(ArrayOperatorFunction.getRegisterName(ArrayOperatorFunction.ArrayOperator.OVERLAP), Boolean.class, left, right);
    }

    public Function arrayConcat(Object... values) {
        // The concatenation is typed Object[], whatever the element type of the inputs.
        return Function.Get(ArrayOperatorFunction.getRegisterName(ArrayOperatorFunction.ArrayOperator.CONCAT), Object[].class, values);
    }

    /**
     * eg:any(arrays)
     */
    public Function any(Attribute arrayField) {
        // Uses the literal name "any" and takes the element type from the attribute's array type:
        // String[] gives String, while a non-array attribute gives null.
        return Function.Get("any", arrayField.getJavaType().getComponentType(), arrayField);
    }

    /**
     * eg:any(arrays)
     *
     * @param componentType The component type of the array.
     */
    public Function any(AttributeName arrayField, Class<?> componentType) {
        // AttributeName carries no Java type, so the caller supplies the element type.
        return Function.Get("any", componentType, arrayField);
    }

    @Override
    public Function strConcat(Object... values) {
        return Function.Get(StringOperatorFunction.getRegisterName(StringOperatorFunction.StringOperator.CONCAT), String.class, values);
    }

    @Override
    public Function rowNumber() {
        // The result type passed here is Hibernate's LongType class rather than a Java value
        // class.
        return Function.Get(RowNumberFunction.getRegisterName(RowNumberFunction.FuncType.NO_ARG), LongType.class);
    }

    /**
     * eg:row_number() over(order by val)
     */
    public Function rowNumberOrder(Object val, boolean asc) {
        // asc picks ORDER_ASC or ORDER_DESC; for example, rowNumberOrder(x, false) registers
        // ORDER_DESC with x as the sort expression.
        return Function.Get(RowNumberFunction.getRegisterName(asc ? RowNumberFunction.FuncType.ORDER_ASC : RowNumberFunction.FuncType.ORDER_DESC), LongType.class, val);
    }

    /**
     * eg:row_number() over(partition by par)
     */
    public Function rowNumberPartition(Object par) {
        // The single argument is the partition expression.
        return Function.Get(RowNumberFunction.getRegisterName(RowNumberFunction.FuncType.PARTITION), LongType.class, par);
    }

    /**
     * eg:row_number() over(partition by par order by val);
     */
    public Function rowNumberPartitionOrder(Object par, Object val, boolean asc) {
        // The partition expression is passed before the sort expression, and asc selects between
        // the two PARTITION_ORDER registrations.
        return Function.Get(RowNumberFunction.getRegisterName(asc ? RowNumberFunction.FuncType.PARTITION_ORDER_ASC : RowNumberFunction.FuncType.PARTITION_ORDER_DESC), LongType.class, par, val);
    }
}
