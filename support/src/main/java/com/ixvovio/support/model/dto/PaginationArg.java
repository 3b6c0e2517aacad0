/*
 * Offset and row count for a paged query, implemented by Limit and Page.
 */
package com.ixvovio.support.model.dto;

/**
 * 分页查询参数
 */
public interface PaginationArg {
    int getStart();
    int getLimit();
}
