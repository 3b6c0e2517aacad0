/*
 * Root of a parsed query tree, holding the top-level clauses and groups. It flattens the tree
 * depth-first, either into clauses or into their parsed pieces, and feeds them in order to
 * callbacks that can stop the walk by returning false. buildQuery joins top-level texts with
 * spaces and adds no outer parentheses. The main method builds and prints name:a NOT.
 */
package com.ixvovio.support.solr.parser;

import java.util.ArrayList;
import java.util.List;

public class QueryTop implements QueryNodeORGroup {

	private List<QueryNodeORGroup> nodes;

	public QueryTop() {

	}

	public List<QueryNodeORGroup> getNodes() {
		return nodes;
	}

	public void setNodes(List<QueryNodeORGroup> nodes) {
		this.nodes = nodes;
	}

	/**
	 * 转换
	 */
	public void convert(ParserConvertor converter) {
		// nodes must be set first, since rs is null otherwise and rs.size() would throw.
		List<ParserNodeResult> rs = this.getAllParserNodeResults();

		for (int i = 0; i < rs.size(); i++) {
			ParserNodeResult node = rs.get(i);

			// The last piece gets null as its next, so callbacks must accept a null second
			// argument.
			ParserNodeResult nextNode = null;
			if (i != rs.size() - 1) {
				nextNode = rs.get(i + 1);
			}

			boolean con = converter.convert(node, nextNode);
			if (!con) {
				break;
			}
		}
	}

	/**
	 * 转换
	 */
	public void convert(NodeConvertor converter) {
		// Like the other overload, needs nodes set, because the returned list is iterated
		// directly.
		for (QueryNode node : getAllQueryNodes()) {
			boolean con = converter.convert(node);
			if (!con) {
				break;
			}
		}
	}

	/**
	 * 获取所有的节点
	 */
	public List<ParserNodeResult> getAllParserNodeResults() {
		if (nodes == null) {
			return null;
		}

		List<ParserNodeResult> list = new ArrayList<ParserNodeResult>();

		recurrenParserNodeResults(nodes, list);

		return list;
	}

	/**
	 * 获取所有的节点
	 */
	public List<QueryNode> getAllQueryNodes() {
		if (nodes == null) {
			return null;
		}

		List<QueryNode> list = new ArrayList<QueryNode>();

		recurrenQueryNodes(nodes, list);

		return list;
	}

	private void recurrenQueryNodes(List<QueryNodeORGroup> nodes, List<QueryNode> list) {
		// Depth-first in list order; any entry that is not a QueryNode is cast to QueryGroup. A
		// null entry fails instanceof, casts to a null group and is skipped.
		for (QueryNodeORGroup ng : nodes) {
			if (ng instanceof QueryNode) {
				list.add((QueryNode) ng);
			} else {
				QueryGroup g = (QueryGroup) ng;
				if (g != null) {
					recurrenQueryNodes(g.getNodes(), list);
				}
			}
		}
	}

	private void recurrenParserNodeResults(List<QueryNodeORGroup> nodes, List<ParserNodeResult> list) {
		for (QueryNodeORGroup ng : nodes) {
			if (ng instanceof QueryNode) {

				QueryNode n = (QueryNode) ng;
				// Per clause the order is name, value, then boot and operator when present; name
				// and value are added even if null. For a:1^2 AND the piece after the value is the
				// boot.
				list.add(n.getFieldName());
				list.add(n.getFieldValue());
				if (n.getBoot() != null) {
					list.add(n.getBoot());
				}

				if (n.getOperator() != null) {
					list.add(n.getOperator());
				}
			} else {
				QueryGroup g = (QueryGroup) ng;
				if (g != null) {
					recurrenParserNodeResults(g.getNodes(), list);
				}
			}

		}

	}

	/**
	 * 获取所有的字段名节点
	 */
	public List<ParserNodeResultFieldName> getAllParserNodeResultFieldNames() {

		List<ParserNodeResult> nodeResultList = getAllParserNodeResults();
		if (nodeResultList == null) {
			return null;
		}

		List<ParserNodeResultFieldName> list = new ArrayList<ParserNodeResultFieldName>();

		for (ParserNodeResult n : nodeResultList) {
			// Exact class comparison, so subclasses of the field name type are not collected.
			if (n.getClass() == ParserNodeResultFieldName.class) {
				list.add((ParserNodeResultFieldName) n);
			}
		}

		return list;
	}

	@Override
	public String buildQuery() {
		StringBuilder sb = new StringBuilder();
		// nodes must be set; texts are joined by one space, e.g. a:1 and (b:2) give a:1 (b:2).
		for (int i = 0; i < nodes.size(); i++) {
			QueryNodeORGroup node = nodes.get(i);
			sb.append(node.buildQuery());
			if (i != nodes.size() - 1) {
				sb.append(" ");
			}
		}
		return sb.toString();
	}

	public static void main(String[] args) {
		QueryNode node = new QueryNode();
		ParserNodeResultFieldName name = new ParserNodeResultFieldName();
		name.setFieldName(new StringBuilder("name"));
		node.setFieldName(name);
		ParserNodeResultOperator operator = new ParserNodeResultOperator();
		operator.setType(FieldOperatorEnum.NOT);
		node.setOperator(operator);

		ParserNodeResultFieldValue value = new ParserNodeResultFieldValue();
		value.setFullValue(new StringBuilder("a"));
		value.getRealValues().put("a", null);
		value.setType(FieldValueTypeEnum.NORMAL);
		node.setFieldValue(value);
		System.out.println(node.buildQuery());
	}
}
