/*
 * Three ways of handling a field input: split-join, join-split, function.
 */
package com.ixvovio.support.solr.enums;

public enum SolrFieldHandleType {
	/**
	 * 将输入按拆分关键字拆分后，再按连接关键字连接
	 */
	SPLIT_JOIN,
	/**
	 * 将输入先按连接关键字拆分后，再按拆分关键字连接
	 */
	JOIN_SPLIT,
	/**
	 * 通过相关函数处理输入的字符串，返回新的字符串
	 */
	FUNCTION,
}
