package com.ixvovio.support.model.dto.jpa.result;

import com.ixvovio.support.model.dto.ConvertList;

/**
 * 在查询返回数值时执行返回此类型（Tuple）
 */
public class IndexedRow extends ConvertList<Object> implements QueryResult {

}
