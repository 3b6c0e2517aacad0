/*
 * Base for SQL functions rendered as name(arg1,arg2,...). render first checks the argument count
 * against the policy and bound from getArgSize, then writes getFunctionName, the arguments joined
 * by commas through renderArgument, and the closing parenthesis. Subclasses supply the name and
 * the bound.
 */
package com.ixvovio.support.hibernate.function;

import com.ixvovio.support.model.dto.Entry;
import com.ixvovio.support.util.StringUtil;

import java.util.List;

import org.hibernate.QueryException;
import org.hibernate.dialect.function.SQLFunction;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.type.Type;

public abstract class AbstractStandardFunction implements SQLFunction {

    @Override
    public boolean hasArguments() {
        return true;
    }

    @Override
    public boolean hasParenthesesIfNoArguments() {
        return true;
    }

    public abstract String getFunctionName();

    public abstract Entry<ArgSizePolicy, Integer> getArgSize();

    /**
     * EQ needs exactly the bound, GE at least it, LE at most it.
     */
    public enum ArgSizePolicy {
        EQ, GE, LE
    }


    @Override
    public String render(Type first, List arguments, SessionFactoryImplementor factory) throws QueryException {
        // The check runs before any output is built, so a wrong count fails with
        // IllegalArgumentException instead of producing SQL.
        assertArgumentsSize(arguments);
        StringBuilder builder = new StringBuilder();
        builder.append(getFunctionName());
        builder.append("(");
        builder.append(renderArgument(arguments));
        builder.append(")");
        return builder.toString();
    }

    /**
     * Subclasses can override this to lay out arguments differently while render keeps the name
     * and parentheses.
     */
    protected String renderArgument(List arguments) {
        return StringUtil.join(arguments, ",");
    }

    protected void assertArgumentsSize(List arguments) {
        Entry<ArgSizePolicy, Integer> size = getArgSize();
        // Example: (GE, 2) accepts two or three arguments and rejects one; (EQ, 3) rejects
        // anything but three.
        switch (size.getKey()) {
            case EQ:
                if (!(arguments.size() == size.getValue())) {
                    throw new IllegalArgumentException(this.getClass().getSimpleName() + " requires " + size.getValue() + " arguments.");
                }
                break;
            case GE:
                if (!(arguments.size() >= size.getValue())) {
                    throw new IllegalArgumentException(this.getClass().getSimpleName() + " requires " + size.getValue() + "  arguments at least.");
                }
                break;
            case LE:
                if (!(arguments.size() <= size.getValue())) {
                    throw new IllegalArgumentException(this.getClass().getSimpleName() + " requires " + size.getValue() + "  arguments at most.");
                }
                break;
        }

    }
}
