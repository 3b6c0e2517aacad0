/*
 * Exposes SQL string functions whose rendered name is the FuncType constant's own name, so REPLACE
 * is called as REPLACE, returns a String and is registered as STR_REPLACE.
 */
package com.ixvovio.support.hibernate.function.pg;

import com.ixvovio.support.hibernate.function.AbstractStandardFunction;
import com.ixvovio.support.model.dto.Entry;

import org.hibernate.QueryException;
import org.hibernate.engine.spi.Mapping;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

public class StringFunction extends AbstractStandardFunction {
    private FuncType funcType;

    public static String getRegisterName(FuncType funcType) {
        return "STR_" + funcType;
    }

    public StringFunction(FuncType funcType) {
        this.funcType = funcType;
    }

    @Override
    public String getFunctionName() {
        return funcType.name();
    }

    @Override
    public Entry<ArgSizePolicy, Integer> getArgSize() {
        // Only REPLACE has an argument count, exactly three (source, search and replacement); a
        // new constant without a case here throws IllegalArgumentException.
        switch (funcType) {
            case REPLACE:
                return new Entry<>(ArgSizePolicy.EQ, 3);
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public Type getReturnType(Type firstArgumentType, Mapping mapping) throws QueryException {
        return StringType.INSTANCE;
    }

    public enum FuncType {
        REPLACE
    }
}
