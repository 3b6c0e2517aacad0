package com.ixvovio.support.model.dto.jpa.result;

/**
 * 各类查询结果
 */
public interface QueryResult {
}
