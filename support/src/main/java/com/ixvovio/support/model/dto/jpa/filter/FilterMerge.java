package com.ixvovio.support.model.dto.jpa.filter;

/**
 * JPaCriteria 筛选器合并内容
 *
 */
public interface FilterMerge {
}
