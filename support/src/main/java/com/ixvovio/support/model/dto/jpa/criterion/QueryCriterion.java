package com.ixvovio.support.model.dto.jpa.criterion;

/**
 * CriterionQuery 和 CriterionCommand 归属父抽象集合
 *
 */
public interface QueryCriterion extends TopCriterion {
}
