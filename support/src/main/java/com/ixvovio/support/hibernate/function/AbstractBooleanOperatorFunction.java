/*
 * Base for two-operand operators whose SQL yields a boolean: the inherited render rejects any
 * count but exactly two, and Hibernate is told the result is BooleanType.
 */
package com.ixvovio.support.hibernate.function;

import org.hibernate.QueryException;
import org.hibernate.engine.spi.Mapping;
import org.hibernate.type.BooleanType;
import org.hibernate.type.Type;

//返回布尔值的二元操作符函数
public abstract class AbstractBooleanOperatorFunction extends AbstractOperatorFunction {
    @Override
    protected boolean canRepeatOperator() {
        return false;
    }

    @Override
    public Type getReturnType(Type first, Mapping mapping) throws QueryException {
        return BooleanType.INSTANCE;
    }

}
