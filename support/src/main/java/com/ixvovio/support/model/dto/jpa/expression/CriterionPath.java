package com.ixvovio.support.model.dto.jpa.expression;

/**
 * 查询路径。代表SQL里的有类实体关系的字段。
 * PS，查询路径也是查询表达式
 */
public class CriterionPath<T extends CriterionPath> extends AbstractCriterionExpression<T> {

}
