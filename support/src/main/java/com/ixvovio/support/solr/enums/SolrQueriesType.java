package com.ixvovio.support.solr.enums;

/**
 * Kinds of boolean clause a query condition can be combined under.
 */
public enum SolrQueriesType {

	/**
	 * 与语句
	 */
	AND,
	/**
	 * 或语句
	 */
	OR,
	/**
	 * 非语句
	 */
	NOT;

}
