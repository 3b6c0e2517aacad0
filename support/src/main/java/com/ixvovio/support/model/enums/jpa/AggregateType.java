/*
 * Aggregate functions a query expression can apply to values.
 */
package com.ixvovio.support.model.enums.jpa;

/**
 * 聚合的类型：sum,count,avg,max,min等
 */
public enum AggregateType {
    SUM, COUNT, AVG, MAX, MIN
}
