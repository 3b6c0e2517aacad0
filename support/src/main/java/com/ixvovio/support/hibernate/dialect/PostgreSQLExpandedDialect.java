/*
 * Extends Hibernate's PostgreSQL 9.5 dialect so HQL can call extra SQL functions by name. The
 * constructor registers one function object per constant of the regex, array operator, array
 * expression, numeric operator and row-number enums. Each object is registered under the name that
 * its class's getRegisterName returns for that constant, and the string concat and replace
 * functions are registered singly.
 */
package com.ixvovio.support.hibernate.dialect;

import com.ixvovio.support.hibernate.function.pg.ArrayExpressionFunction;
import com.ixvovio.support.hibernate.function.pg.ArrayOperatorFunction;
import com.ixvovio.support.hibernate.function.pg.NumberOperatorFunction;
import com.ixvovio.support.hibernate.function.pg.RegexOperatorFunction;
import com.ixvovio.support.hibernate.function.pg.RowNumberFunction;
import com.ixvovio.support.hibernate.function.pg.StringFunction;
import com.ixvovio.support.hibernate.function.pg.StringOperatorFunction;

import org.hibernate.dialect.PostgreSQL95Dialect;

public class PostgreSQLExpandedDialect extends PostgreSQL95Dialect {
    public PostgreSQLExpandedDialect() {

        // Each constant gets its own function instance, so the operator or behaviour is fixed per
        // registered name.
        for (RegexOperatorFunction.RegexOperator value : RegexOperatorFunction.RegexOperator.values()) {
            registerFunction(RegexOperatorFunction.getRegisterName(value), new RegexOperatorFunction(value));
        }
        for (ArrayOperatorFunction.ArrayOperator value : ArrayOperatorFunction.ArrayOperator.values()) {
            registerFunction(ArrayOperatorFunction.getRegisterName(value), new ArrayOperatorFunction(value));
        }
        for (ArrayExpressionFunction.ArrayType value : ArrayExpressionFunction.ArrayType.values()) {
            registerFunction(ArrayExpressionFunction.getRegisterName(value), new ArrayExpressionFunction(value));
        }
        for (NumberOperatorFunction.NumericalOperator value : NumberOperatorFunction.NumericalOperator.values()) {
            registerFunction(NumberOperatorFunction.getRegisterName(value), new NumberOperatorFunction(value));
        }
        // Only CONCAT and REPLACE are registered here, not every constant of StringOperator or
        // StringFunction.FuncType.
        registerFunction(StringOperatorFunction.getRegisterName(StringOperatorFunction.StringOperator.CONCAT), new StringOperatorFunction(StringOperatorFunction.StringOperator.CONCAT));
        registerFunction(StringFunction.getRegisterName(StringFunction.FuncType.REPLACE), new StringFunction(StringFunction.FuncType.REPLACE));
        for (RowNumberFunction.FuncType value : RowNumberFunction.FuncType.values()) {
            registerFunction(RowNumberFunction.getRegisterName(value), new RowNumberFunction(value));
        }
    }

}
