/*
 * Renders string concatenation with the PostgreSQL || operator, with one instance per
 * StringOperator constant, registered under names such as STR_OP_CONCAT.
 */
package com.ixvovio.support.hibernate.function.pg;

import com.ixvovio.support.hibernate.function.AbstractOperatorFunction;

import org.hibernate.QueryException;
import org.hibernate.engine.spi.Mapping;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

public class StringOperatorFunction extends AbstractOperatorFunction {
    private StringOperator operator;

    public static String getRegisterName(StringOperator operator) {
        return "STR_OP_" + operator.name();
    }

    public StringOperatorFunction(StringOperator operator) {
        this.operator = operator;
    }

    @Override
    protected String getOperator() {
        // Only CONCAT exists, so the default branch is reached only if a constant is added without
        // a case.
        switch (operator) {
            case CONCAT:
                return "||";
            default:
                throw new IllegalArgumentException(operator + " isn't a supported array operator");
        }
    }

    /**
     * Concatenation can chain, as in a || b || c, since each step again yields a string.
     */
    @Override
    protected boolean canRepeatOperator() {
        return true;
    }

    @Override
    public Type getReturnType(Type firstArgumentType, Mapping mapping) throws QueryException {
        return StringType.INSTANCE;
    }

    public enum StringOperator {
        CONCAT
    }
}
