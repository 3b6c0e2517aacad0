/*
 * Contract for alias-carrying query expression pieces; the default alias is the class simple name,
 * an underscore and a StringUtil-generated string.
 */
package com.ixvovio.support.model.dto.jpa.expression;

import com.ixvovio.support.util.StringUtil;

/**
 * 查询表达式。代表SQL里的“参数、列名、函数”。用来拼接字段和字段
 */
public interface CriterionExpression<T extends CriterionExpression> {


    String getAlias();


    T setAlias(String alias);

    default String generateAlias() {
        return getClass().getSimpleName() + "_" + StringUtil.getUUIDNotMinusSign();
    }
}
