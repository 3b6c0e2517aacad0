/*
 * Represents a parenthesised group of child clauses or groups. buildQuery joins the children's
 * text with single spaces inside parentheses, then adds an optional ^boot and operator, so
 * children "a:1 OR" and "b:2" with boot 2 give (a:1 OR b:2)^2.0.
 */
package com.ixvovio.support.solr.parser;

import java.util.List;

public class QueryGroup implements QueryNodeORGroup {

	private List<QueryNodeORGroup> nodes;
	private ParserNodeResultBoot boot;
	private ParserNodeResultOperator operator;

	public QueryGroup() {

	}

	public List<QueryNodeORGroup> getNodes() {
		return nodes;
	}

	public void setNodes(List<QueryNodeORGroup> nodes) {
		this.nodes = nodes;
	}

	public ParserNodeResultBoot getBoot() {
		return boot;
	}

	public void setBoot(ParserNodeResultBoot boot) {
		this.boot = boot;
	}

	public ParserNodeResultOperator getOperator() {
		return operator;
	}

	public void setOperator(ParserNodeResultOperator operator) {
		this.operator = operator;
	}

	@Override
	public String buildQuery() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		// nodes must be set before building; an empty list yields just ().
		for (int i = 0; i < nodes.size(); i++) {
			QueryNodeORGroup node = nodes.get(i);
			sb.append(node.buildQuery());
			if (i != nodes.size() - 1) {
				sb.append(" ");
			}
		}
		sb.append(")");
		if (boot != null) {
			sb.append("^" + boot.getBoot());
		}
		if (operator != null) {
			sb.append(" " + operator.getType().name());
		}
		return sb.toString();
	}
}
