/*
 * Logical relation that joins a set of filters into one condition.
 */
package com.ixvovio.support.model.enums.jpa;

/**
 * 筛选器集合之间的逻辑关系：各条件之间的逻辑关系
 */
public enum FiltersType {
    AND, OR, NOT, NORMAL;
}
