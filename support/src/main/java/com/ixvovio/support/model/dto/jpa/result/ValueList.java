package com.ixvovio.support.model.dto.jpa.result;

import com.ixvovio.support.model.dto.ConvertList;

/**
 * 此类仅为当需要查询某单一属性的集合时，取某一列的返回值。
 *
 * @see com.ixvovio.support.model.dto.ConvertList
 */
public class ValueList<X> extends ConvertList<X> implements QueryResult {

}
