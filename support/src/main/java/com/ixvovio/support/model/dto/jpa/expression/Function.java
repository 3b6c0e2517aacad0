/*
 * Builds a JPA criteria function call from a name, a result type and arguments. The arguments are
 * wrapped into criterion expressions when the object is made. build turns each one into a JPA
 * Expression through getExpressionANDJoin, which shares the root, the join map and the parameter
 * map with the rest of the query. It then hands them, in order, to the criteria builder.
 */
package com.ixvovio.support.model.dto.jpa.expression;

import com.ixvovio.support.model.dto.jpa.criterion.CriterionFrom;
import com.ixvovio.support.util.StringUtil;

import java.util.Map;

import javax.persistence.criteria.CommonAbstractCriteria;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Root;

import org.hibernate.query.criteria.internal.CriteriaBuilderImpl;

/**
 * 数据库函数表达式，函数名为方言中注册的名称或数据库原生函数
 */
public class Function extends AbstractCriterionExpression<Function> {

    private String name;

    private Class<?> resultType;

    /**
     * 每个参数都经过wrap，普通值成为Parameter，元模型Attribute成为AttributeName
     */
    private CriterionExpression[] args;

    public Function(String name, Class<?> resultType, Object... args) {
        this.name = name;
        this.resultType = resultType;
        // Wrapping here means build only ever sees CriterionExpression values, whatever types were
        // passed in.
        this.args = AbstractCriterionExpression.wrap(args);
    }

    public static Function Get(String name, Class<?> resultType, Object... args) {
        return new Function(name, resultType, args);
    }

    public String getName() {
        return name;
    }

    public Class<?> getResultType() {
        return resultType;
    }

    public CriterionExpression[] getArgs() {
        return args;
    }

    public Expression<?> build(CommonAbstractCriteria criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        // Without arguments builder.function renders "f( )", which Hibernate 5 can't parse; the
        // no-argument form of CriteriaBuilderImpl renders "f()".
        if (args.length == 0) {
            // The cast needs the builder to be Hibernate's CriteriaBuilderImpl; any other
            // implementation fails here with a ClassCastException.
            return ((CriteriaBuilderImpl) builder).function(name, resultType);
        }
        Expression<?>[] expressions = new Expression<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // Each argument is built with the same criteria, root, join map and parameter map, and
            // argument order is kept.
            expressions[i] = getExpressionANDJoin(criteria, root, fromMap, args[i], builder, parameters);
        }
        return builder.function(name, resultType, expressions);
    }

    @Override
    public String toString() {
        // Renders the name followed by the arguments joined by commas in parentheses. For example,
        // "lower" with one argument that prints as x gives "lower(x)".
        return name + "(" + StringUtil.join(args, ",") + ")";
    }
}
