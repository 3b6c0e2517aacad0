/*
 * Common type so clauses and groups can nest in one tree.
 */
package com.ixvovio.support.solr.parser;

public interface QueryNodeORGroup {
	public String buildQuery();
}
