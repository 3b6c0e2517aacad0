package com.ixvovio.support.hibernate.function.pg;

import com.ixvovio.support.util.StringUtil;
import com.vladmihalcea.hibernate.type.array.IntArrayType;
import com.vladmihalcea.hibernate.type.array.StringArrayType;

import java.util.List;

import org.hibernate.QueryException;
import org.hibernate.dialect.function.SQLFunction;
import org.hibernate.engine.spi.Mapping;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.type.Type;

/**
 * Renders a PostgreSQL ARRAY constructor from the query's arguments, typed as an int or string
 * array depending on the chosen element type.
 */
public class ArrayExpressionFunction implements SQLFunction {
    private ArrayType type;

    public ArrayExpressionFunction(ArrayType type) {
        this.type = type;
    }

    /**
     * The registered function name is derived from the enum constant, so renaming a constant
     * changes the name queries must use, e.g. INT gives ARRAY_EXPRESSION_INT.
     */
    public static String getRegisterName(ArrayType type) {
        return "ARRAY_EXPRESSION_" + type.name();
    }

    @Override
    public boolean hasArguments() {
        return true;
    }

    @Override
    public boolean hasParenthesesIfNoArguments() {
        return true;
    }

    public enum ArrayType {
        STR, INT
    }

    @Override
    public Type getReturnType(Type firstArgumentType, Mapping mapping) throws QueryException {
        switch (type) {
            case INT:
                return IntArrayType.INSTANCE;
            case STR:
                return StringArrayType.INSTANCE;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public String render(Type firstArgumentType, List arguments, SessionFactoryImplementor factory)
            throws QueryException {
        // Arguments are joined verbatim, so two arguments a and b render as ARRAY[a,b]; with no
        // arguments this gives ARRAY[]. A string array is cast to text[] (the SQL type of
        // StringArrayType), since bound strings would otherwise make it varchar[].
        return "ARRAY[" + StringUtil.join(arguments, ",") + "]" + (type == ArrayType.STR ? "::text[]" : "");
    }
}
