package com.ixvovio.support.model.dto.jpa.criterion;

/**
 * 带有聚合函数运算的封装
 */
@Deprecated
public class CriterionAggregate extends AbstractCriterion<CriterionAggregate> {

}
