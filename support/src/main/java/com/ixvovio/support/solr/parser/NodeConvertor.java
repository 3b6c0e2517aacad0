/*
 * Callback per query clause; returning false stops QueryTop's walk early.
 */
package com.ixvovio.support.solr.parser;

@FunctionalInterface
public interface NodeConvertor {
	/**
	 * 节点转换器
	 */
	public boolean convert(QueryNode n);
}
