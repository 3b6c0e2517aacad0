/*
 * Maps each ArrayOperator to a PostgreSQL array operator token for the shared operator-function
 * base class: @> (left contains right), <@ (left is contained by right), && (the arrays share an
 * element) and || (concatenation). The three comparisons return a boolean and are not marked
 * repeatable, while concatenation keeps the first operand's type and is marked repeatable.
 */
package com.ixvovio.support.hibernate.function.pg;

import com.ixvovio.support.hibernate.function.AbstractOperatorFunction;

import org.hibernate.QueryException;
import org.hibernate.engine.spi.Mapping;
import org.hibernate.type.BooleanType;
import org.hibernate.type.Type;

public class ArrayOperatorFunction extends AbstractOperatorFunction {
    private ArrayOperator operator;

    /**
     * Gives one name per constant, such as ARRAY_OP_CONTAIN, so each operator can be registered as
     * its own function.
     */
    public static String getRegisterName(ArrayOperator operator) {
        return "ARRAY_OP_" + operator.name();
    }

    public ArrayOperatorFunction(ArrayOperator operator) {
        this.operator = operator;
    }

    @Override
    protected String getOperator() {

        switch (operator) {
            case CONTAIN:
                return "@>";
            case CONTAINED:
                return "<@";
            case OVERLAP:
                return "&&";
            case CONCAT:
                return "||";
            default:
                throw new IllegalArgumentException(operator + " isn't a supported array operator");
        }
    }

    /**
     * Only concatenation can chain, as in a || b || c; a comparison yields a boolean rather than
     * an array, so another array comparison cannot follow it.
     */
    @Override
    protected boolean canRepeatOperator() {
        switch (operator) {
            case CONTAIN:
            case CONTAINED:
            case OVERLAP:
                return false;
            case CONCAT:
                return true;
            default:
                throw new IllegalArgumentException(operator + " isn't a supported array operator");
        }
    }

    @Override
    public Type getReturnType(Type firstArgumentType, Mapping mapping) throws QueryException {
        switch (operator) {
            case CONTAIN:
            case CONTAINED:
            case OVERLAP:
                return BooleanType.INSTANCE;
            case CONCAT:
                // The concatenation result has the type of the first array.
                return firstArgumentType;
            default:
                throw new IllegalArgumentException(operator + " isn't a supported array operator");
        }
    }

    public enum ArrayOperator {
        CONTAIN, CONTAINED, OVERLAP, CONCAT
    }
}
