package com.ixvovio.support.model.dto.jpa.result;

import com.ixvovio.support.model.dto.ConvertMap;

/**
 * 在查询返回数值时执行返回此类型（Map）
 */
public class NamedRow extends ConvertMap<String, Object> implements QueryResult {
}
