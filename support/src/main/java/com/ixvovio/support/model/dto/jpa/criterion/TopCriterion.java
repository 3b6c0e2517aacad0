package com.ixvovio.support.model.dto.jpa.criterion;

/**
 * 归类所有的Criterion到一个父抽象中，包含CriterionCommand和CriterionUpdate
 *
 */
public interface TopCriterion {
}
