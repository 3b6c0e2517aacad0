package com.ixvovio.support.solr.enums;

/**
 * Operators for building Solr conditions; the _ALL variants join their values with AND instead of
 * OR.
 */
public enum SolrOperator {
	/**
	 * 等于,等于公式按值列表中的值进行拼接，并通过OR连接
	 */
	EQ,
	/**
	 * 等于,等于公式按值列表中的值进行拼接，并通过AND连接
	 */
	EQ_ALL,
	/**
	 * 不等于,等于公式按值列表中的值进行拼接，并通过OR连接
	 */
	NOTEQ,
	/**
	 * 不等于,等于公式按值列表中的值进行拼接，并通过AND连接
	 */
	NOTEQ_ALL,
	/**
	 * 为空
	 */
	ISNULL,
	/**
	 * 不为空
	 */
	NOTNULL,
	/**
	 * 所有
	 */
	ALL,
	/**
	 * 大于
	 */
	GT,
	/**
	 * 大于等于
	 */
	GE,
	/**
	 * 小于
	 */
	LT,
	/**
	 * 小于等于
	 */
	LE,
	/**
	 * 范围
	 */
	BETWEEN,
	/**
	 * 模糊匹配
	 */
	LIKE,
	/**
	 * 模糊匹配，后面
	 */
	LIKE_END,
	/**
	 * 模糊匹配，前面
	 */
	LIKE_START,
	/**
	 * 集合
	 */
	IN,
	/**
	 * 相似度
	 */
	EDIT_DISTANCE,
	/**
	 * 词语距离
	 */
	NEAR;

}
