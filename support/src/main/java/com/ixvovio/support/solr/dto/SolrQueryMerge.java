package com.ixvovio.support.solr.dto;

/**
 * 标记接口，所有的查询合并类实现此接口
 */
public interface SolrQueryMerge {

}
