package com.ixvovio.support.hibernate.function;

import java.util.List;

import org.hibernate.QueryException;
import org.hibernate.dialect.function.SQLFunction;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.type.Type;

/**
 * 操作符，通过参数个数判断操作符是否可以循环使用。
 * op : arg1 <</>/=/<=/>= arg2
 * re-op : arg1 && arg2
 */


//抽象操作符方面,不会进行参数类型检查

public abstract class AbstractOperatorFunction implements SQLFunction {

    @Override
    public boolean hasArguments() {
        return true;
    }

    @Override
    public boolean hasParenthesesIfNoArguments() {
        return true;
    }

    @Override
    public String render(Type first, List arguments, SessionFactoryImplementor factory) throws QueryException {
        // Hibernate may hand over a nested call as several arguments split at its commas. While
        // the parentheses opened so far are not all closed, the next piece belongs to that call
        // and is rejoined with a comma rather than the operator.
        int depth = 0;//未闭合的括号数
        int mainFuncArgCount = 0;//主要操作函数的参数个数
        StringBuilder builder = new StringBuilder();
        for (Object o : arguments) {
            String argument = o.toString();
            // Example: with arguments [a, f(b, c)] given as ["a", "f(b", "c)"], "c)" is joined
            // to "f(b" with ",", which gives "(a op f(b,c))" with two main arguments.
            if (depth > 0) {
                builder.append(",");
            } else if (mainFuncArgCount++ > 0) {
                // Spaced, so that SQL parsers such as JSqlParser do not read "?||?" as the "?|" operator.
                builder.append(" ").append(getOperator()).append(" ");
            }
            builder.append(argument);
            depth += argument.length() - argument.replace("(", "").length();
            depth -= argument.length() - argument.replace(")", "").length();
        }
        assertArgumentsSize(mainFuncArgCount);
        // The parentheses keep the operation whole when it is itself an argument of another one.
        return "(" + builder.toString() + ")";
    }

    protected abstract String getOperator();

    protected abstract boolean canRepeatOperator();//根据是否能重复使用来判断个数的参数规范

    protected void assertArgumentsSize(int argCount) {
        if (canRepeatOperator()) {
            if (argCount < 2) {
                throw new IllegalArgumentException(this.getClass().getSimpleName() + " requires 2 arguments at least.");
            }
        } else {
            if (argCount != 2) {
                throw new IllegalArgumentException(this.getClass().getSimpleName() + " requires 2 arguments.");
            }
        }
    }
}
