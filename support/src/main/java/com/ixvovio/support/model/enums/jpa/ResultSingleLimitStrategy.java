package com.ixvovio.support.model.enums.jpa;

/**
 * 结果集限制范围
 */
public enum ResultSingleLimitStrategy {
    /** 不限制 */
    NONE,
    /** 仅限制单条实体结果返回（返回空或单条实体），当结果大于一条时抛出错误 */
    SINGLE_ROW,
    /** 仅限制单条实体结果返回（且必须返回一条实体结果），当结果小于或大于一条时抛出错误 */
    SINGLE_ROW_REQUIRED,
    /** 仅限返回单个值结果（返回空或单个值），当结果大于一条时抛出错误 */
    SINGLE_VALUE,
    /** 仅限制单个值结果返回（且必须返回一个值结果），当结果小于或大于一个值时抛出错误 */
    LIST_SINGLE_VALUE
}
