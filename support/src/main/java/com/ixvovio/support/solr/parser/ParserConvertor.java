/*
 * Callback per parsed piece plus the next; false stops the walk.
 */
package com.ixvovio.support.solr.parser;

@FunctionalInterface
public interface ParserConvertor {
	/**
	 * 解析节点转换器
	 */
    public boolean convert(ParserNodeResult n, ParserNodeResult nextN);
}
