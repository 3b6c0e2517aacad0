package com.ixvovio.support.hibernate.function;

import java.util.List;
import java.util.regex.Pattern;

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

    /**
     * Matches an argument that opens a nested call, for example "lower(x".
     */
    private static Pattern funStartPattern = Pattern.compile(".+\\(.*");//匹配子函数调用的起始参数

    @Override
    public String render(Type first, List arguments, SessionFactoryImplementor factory) throws QueryException {
        // Hibernate may hand over a nested call as several arguments split at its commas. The
        // indexes record where that call starts and where its last ")" appears, so those pieces
        // get rejoined with commas rather than the operator. Only one nested call is tracked; the
        // end index is taken from the last argument that contains ")".
        int subFuncStart = -1;//子函数转成数组中的下标
        int subFuncEnd = -1;
        for (int i = 0; i < arguments.size(); i++) {
            String argument = arguments.get(i).toString();
            if (subFuncStart == -1 && funStartPattern.matcher(argument).matches()) {
                subFuncStart = i;
            }
            if (argument.contains(")")) {
                subFuncEnd = i;
            }
        }
        int mainFuncOPCount = 0;//主要操作函数的操作个数
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < arguments.size(); i++) {
            builder.append(arguments.get(i).toString());
            if (i == arguments.size() - 1) {//end
                break;
            }
            // Example: with arguments [a, f(b, c)] given as ["a", "f(b", "c)"], the pieces at
            // indexes 1 and 2 are joined with ",", which gives "a op f(b,c)" with a single
            // operator and therefore two main arguments.
            if (i >= subFuncStart && i < subFuncEnd) {
                builder.append(",");
            } else {
                builder.append(getOperator());
                mainFuncOPCount++;
            }
        }
        // The argument count is derived from the number of operators written, so the pieces of a
        // nested call count as one argument.
        int mainFuncArgCount = mainFuncOPCount + 1;
        assertArgumentsSize(mainFuncArgCount);
        return builder.toString();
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
