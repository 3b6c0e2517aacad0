/*
 * Parses a Solr-style query string such as (a:1 OR b:"x y"~2)^3 AND c:[1 TO 9] into a QueryTop
 * tree of QueryNode and QueryGroup objects, throwing SolrQueryParserException with a position and
 * text snippet at the first syntax error. The constructor runs the whole pipeline once. A
 * left-to-right scanner repeatedly reads a field name, value, optional boost and operator; each
 * step returns its end offset and the unread rest of the text, which feed the next step. While
 * scanning, bracket positions are collected into two instance lists, which are then paired into
 * groups; nodes are assigned to the innermost group spanning them, and the ordered mix is folded
 * into the result tree. Field values are classified by regular expressions, and comparisons are
 * rewritten as ranges.
 */
package com.ixvovio.support.solr.parser;

import com.ixvovio.support.exception.SolrQueryParserException;
import com.ixvovio.support.util.StringUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance parses one query, inside its constructor; leftBracketList and rightBracketList are
 * filled during that parse and are never cleared.
 */
public class QueryParser {
	/**
	 * 原始查询条件
	 */
	private String originalQuery;

	/**
	 * Returns the text exactly as passed in, before line breaks are replaced and before the
	 * trailing space is appended.
	 */
	public String getOriginalQuery() {
		return originalQuery;
	}

	/**
	 * 左括号Index保存，为了最后计算出左右配合组
	 */
	private List<Integer> leftBracketList = new ArrayList<Integer>();
	/**
	 * 右括号Index保存，为了最后计算出左右配合组
	 */
	private List<Integer> rightBracketList = new ArrayList<Integer>();

	/**
	 * 最终解析完毕后的结果目标
	 */
	private QueryTop queryTop;

	/**
	 * The appended space gives the last value a terminator: fieldValue stops at the final
	 * character without appending it, so "a:1" alone would leave ":1", stop on the '1' and report
	 * an empty value.
	 */
	public QueryParser(String query) {
		originalQuery = query;
		queryTop = this.parse(query + " "); //末尾补一个空格，便于解析到结尾
	}

	public QueryTop getQueryTop() {
		return queryTop;
	}

	/**
	 * 查询条解析
	 * @param query
	 * @return
	 */
	private QueryTop parse(String query) {
		// The stages must run in this order, because scanning fills the bracket lists that
		// getGroupBrackets pairs. Each line break becomes one space, and a CRLF pair becomes a
		// single character, so later positions refer to this normalized text rather than to
		// originalQuery.
		if (StringUtil.isBlank(query)) {
			throw new SolrQueryParserException("查询语句不能为空");
		}

		// 去除换行
		query = query.replaceAll("\r\n|\n|\r", " ");

		// 解析case:  field1:value1 (^123)? operator field2:value2 (^123)? (...)* (...)?
		List<ParserNodeResult> nodeResults = getParseNodeResults(query);

		//数据归类：左右括号配对归类
		List<Map<String, Object>> groups = getGroupBrackets();

		// 把ParserNodeResult转成ORgroup对象
		List<Object> list = pushNodeResults(groups, nodeResults);

		// Top-level clauses go straight into the QueryTop node list; any groups among them are
		// built recursively.
		QueryTop queryTop = new QueryTop();
		queryTop.setNodes(new ArrayList<QueryNodeORGroup>());
		packageQueryNodeORGroup(queryTop.getNodes(), list);

		return queryTop;
	}

	/**
	 * 封装组成QueryNodeORGroup
	 * @param list
	 * @param nodeResultList
	 */
	private void packageQueryNodeORGroup(List<QueryNodeORGroup> list, List<Object> nodeResultList) {
		// Folds the position-ordered sequence into objects. A field name opens a new QueryNode,
		// and the value, boost and operator that follow attach to it until the next name. After a
		// group, queryGroup stays set, so a following boost or operator attaches to that group
		// rather than to the last node; the next field name clears it. Example: (a:1 OR b:2)^3 AND
		// c:3 gives a QueryGroup with boost 3 and operator AND, followed by a QueryNode for c.
		QueryNode queryNode = null;
		QueryGroup queryGroup = null;
		for (int i=0; i<nodeResultList.size(); i++) {
			Object nodeORgroup = nodeResultList.get(i);
			if (nodeORgroup instanceof ParserNodeResult) {
				Class<?> clazz = nodeORgroup.getClass();
				if (clazz == ParserNodeResultFieldName.class) {
					// 字段名，出现一个字段名新构建一个节点
					queryGroup = null;
					queryNode = new QueryNode();
					list.add(queryNode);
					queryNode.setFieldName((ParserNodeResultFieldName)nodeORgroup);
					
				} else if (clazz == ParserNodeResultFieldValue.class) {
					// 字段值，需要看是否字段名&&*
					if (queryNode==null || queryNode.getFieldName()==null ) {
						throw new SolrQueryParserException("语法格式错误，err:002");
					}
					ParserNodeResultFieldValue fieldValue = (ParserNodeResultFieldValue) nodeORgroup;
					// A field name of * only accepts the bare * value (type ALL), so *:* passes
					// while *:abc fails with err:003.
					if (queryNode.getFieldName().getFieldName().toString().equals("*")) {
						if (fieldValue.getType() != FieldValueTypeEnum.ALL) {
							throw new SolrQueryParserException("语法格式错误，err:003");
						}
					}
					queryNode.setFieldValue(fieldValue);
					continue;
					
				} else if (clazz == ParserNodeResultBoot.class) {
					// boot
					ParserNodeResultBoot boot = (ParserNodeResultBoot) nodeORgroup;
					// -1 is the placeholder boost that boot returns when no '^' follows; such
					// entries are ignored here.
					if (boot.getBoot() != -1) {
						if (queryGroup != null) {
							queryGroup.setBoot(boot);
						} else {
							if (queryNode==null || queryNode.getFieldValue()==null) {
								throw new SolrQueryParserException("语法格式错误，err:003");
							}
							queryNode.setBoot(boot);
						}
					}
				} else {
					// 运算符
					if (queryGroup != null) {
						// 组后的运算符
						queryGroup.setOperator((ParserNodeResultOperator) nodeORgroup);
					} else {
						// 字段值后的运算符，也可能是最后一个运算符
						if (queryNode==null || queryNode.getFieldValue()==null) {
							throw new SolrQueryParserException("语法格式错误，err:004");
						}
						queryNode.setOperator((ParserNodeResultOperator) nodeORgroup);
					}
				}
			} else {
				//点括号组，建立新组然后迭代继续
				queryGroup = new QueryGroup();
				// Each group map carries its ordered children under "nodes", and these are folded
				// into the new group by recursion; the group then becomes the target for any boost
				// or operator that follows it.
				queryGroup.setNodes(new ArrayList<QueryNodeORGroup>());
				List<QueryNodeORGroup> groupList = queryGroup.getNodes();
				@SuppressWarnings("unchecked")
				HashMap<String, Object> group = (HashMap<String, Object>)nodeORgroup;
				@SuppressWarnings("unchecked")
				List<Object> groupNodeORGroup = (List<Object>) group.get("nodes");
				packageQueryNodeORGroup(groupList, groupNodeORGroup);
				//然后给此节点加入到list中
				list.add(queryGroup);
			}
		}
	}

	/**
	 * 归类节点组成大的list集合
	 * @param groupBrackets
	 * @param nodeResults
	 * @return
	 */
	private List<Object> pushNodeResults(List<Map<String, Object>> groupBrackets, List<ParserNodeResult> nodeResults) {
		//去除没有权重值时产生的占位权重节点
		Iterator<ParserNodeResult> nodeResultIterator = nodeResults.iterator();
		// Placeholder boosts (value -1, produced for every clause without '^') are dropped first,
		// so they never land in group lists or in the top-level sequence.
		while(nodeResultIterator.hasNext()) {
			ParserNodeResult n = nodeResultIterator.next();
			if (n.getClass()==ParserNodeResultBoot.class && ((ParserNodeResultBoot)n).getBoot()==-1) {
				nodeResultIterator.remove();
			}
		}
		
		// A node is copied into every group whose bracket span contains it, so a node inside
		// nested brackets first appears in each enclosing group; the nesting pass below removes
		// these copies from the outer groups.
		List<ParserNodeResult> inGroupNodeResults = new ArrayList<ParserNodeResult>();
		List<ParserNodeResult> notInGroupNodeResults = new ArrayList<ParserNodeResult>();
		for (ParserNodeResult n : nodeResults) {
			for (Map<String, Object> g : groupBrackets) {
				Integer leftBIndex = (Integer)g.get("left");
				Integer rightBIndex = (Integer)g.get("right");
				if (n.getStartIndex()>=leftBIndex && n.getEndIndex()<=rightBIndex) {
					List<Object> nodes = (List<Object>)g.get("nodes");
					if (nodes==null) {
						nodes = new ArrayList<Object>();
						g.put("nodes", nodes);
					}
					nodes.add(n);
					inGroupNodeResults.add(n);
				}
			}
		}
		// Nodes that lie outside every bracket span stay at top level.
		for (ParserNodeResult n : nodeResults) {
			if (!inGroupNodeResults.contains(n)) {
				notInGroupNodeResults.add(n);
			}
		}

		//groupBrackets按组跨度从小到大排序，为了好判断组的嵌套情况，不需要再深度递归
		groupBrackets.sort(new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> o1, Map<String, Object> o2) {
				// The span is right minus left. Groups with equal spans cannot strictly enclose
				// each other, so their relative order does not matter.
				Integer o1Left = (Integer)o1.get("left");
				Integer o1Right = (Integer)o1.get("right");
				Integer o2Left = (Integer)o2.get("left");
				Integer o2Right = (Integer)o2.get("right");
				int o1Diff = o1Right - o1Left;
				int o2Diff = o2Right - o2Left;
				return o1Diff - o2Diff;
			}
		});
		//设定组的嵌套结构
		Iterator<Map<String, Object>> iterator = groupBrackets.iterator();
		// Groups are visited smallest first. For each one, the inner scan finds the first group in
		// span order that strictly encloses it, which is its nearest enclosing group. The child is
		// removed from the top-level list, appended to that parent's nodes, and the parent's loose
		// nodes inside the child's span are deleted. Children move before their parents, so when
		// the parent is later moved, the grandparent loses those loose nodes as well. Only
		// top-level groups remain afterwards.
		while(iterator.hasNext()) {
			Map<String, Object> group = iterator.next();
			Integer leftBIndex = (Integer)group.get("left");
			Integer rightBIndex = (Integer)group.get("right");
			for (int i=0; i<groupBrackets.size(); i++) {
				Map<String, Object> g = groupBrackets.get(i);
				Integer gLeft = (Integer)g.get("left");
				Integer gRight = (Integer)g.get("right");
				List<Object> gNodes = (List<Object>)g.get("nodes");
				// Every group scanned gets a list, even when no node fell inside it, so that a
				// child can be appended to it.
				if (gNodes==null) {
					gNodes = new ArrayList<Object>();
					g.put("nodes", gNodes);
				}
				if (leftBIndex>gLeft && rightBIndex<gRight) {
					iterator.remove();
					gNodes.add(group);
					//删除掉gnodes中属于group的散点，包括group下各层子组的散点
					Iterator<Object> gNodesIterator = gNodes.iterator();
					while(gNodesIterator.hasNext()) {
						Object o = gNodesIterator.next();
						if (o instanceof ParserNodeResult && ((ParserNodeResult)o).getStartIndex()>=leftBIndex && ((ParserNodeResult)o).getEndIndex()<=rightBIndex) {
							gNodesIterator.remove();
						}
					}
					break;
				}
			}
		}
		
		//gNodes按起始位置排序
		for (Map<String, Object> group : groupBrackets) {
			// Orders the children of each group still at top level by start position, with a group
			// counted at its left bracket; this places appended child groups between the loose
			// nodes.
			List<Object> nodes = (List<Object>)group.get("nodes");
			if (nodes==null) continue;	//排除null
			nodes.sort(new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					int o1Start = -1;
					if (o1 instanceof ParserNodeResult) {
						o1Start = ((ParserNodeResult)o1).getStartIndex();
					} else {
						o1Start = (Integer)((Map<?,?>)o1).get("left");
					}
					int o2Start = -1;
					if (o2 instanceof ParserNodeResult) {
						o2Start = ((ParserNodeResult)o2).getStartIndex();
					} else {
						o2Start = (Integer)((Map<?,?>)o2).get("left");
					}
					return o1Start - o2Start;
				}
			});
		}
		
		//返回结果
		List<Object> nodeResultORgroup = new ArrayList<Object>();
		// Loose nodes and top-level groups are merged and sorted the same way, which hands
		// packageQueryNodeORGroup the clauses in query order.
		nodeResultORgroup.addAll(notInGroupNodeResults);
		nodeResultORgroup.addAll(groupBrackets);
		nodeResultORgroup.sort(new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				int o1Start = -1;
				if (o1 instanceof ParserNodeResult) {
					o1Start = ((ParserNodeResult)o1).getStartIndex();
				} else {
					o1Start = (Integer)((Map<?,?>)o1).get("left");
				}
				int o2Start = -1;
				if (o2 instanceof ParserNodeResult) {
					o2Start = ((ParserNodeResult)o2).getStartIndex();
				} else {
					o2Start = (Integer)((Map<?,?>)o2).get("left");
				}
				return o1Start - o2Start;
			}
		});
		return nodeResultORgroup;
	}

	/**
	 * 左右括号配对抓取
	 * @return
	 */
	private List<Map<String, Object>> getGroupBrackets() {
		// Every '(' recorded by fieldName needs a ')' recorded by boot or operator, so unequal
		// counts fail before any pairing.
		if (leftBracketList.size()!=rightBracketList.size()) {
			throw new SolrQueryParserException("括号匹配错误");
		}
		
		// Each position holds one character, so keys are distinct. Positions are tagged 0 for '('
		// and 1 for ')', sorted, and paired like a stack: each ')' closes the latest group still
		// missing "right". Example: lefts 0 and 1 with rights 5 and 13 give {left 0, right 13} and
		// {left 1, right 5}, listed in opening order. A ')' with no open group fails.
		LinkedHashMap<Integer, Integer> bracketMap = new LinkedHashMap<Integer, Integer>();
		List<Integer> keyList = new ArrayList<Integer>();
		for (Integer l : leftBracketList) {
			keyList.add(l);
			bracketMap.put(l, 0);
		}
		for (Integer r : rightBracketList) {
			keyList.add(r);
			bracketMap.put(r, 1);
		}
		
		keyList.sort(new Comparator<Integer>() {
			@Override
			public int compare(Integer o1, Integer o2) {
				return o1-o2;
			}
		});
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		for (int i=0; i<keyList.size(); i++) {
			Integer key = keyList.get(i);
			Integer type = bracketMap.get(key);
			if (type != 0) {
				//向上找配对
				Map<String, Object> map = null;
				for (int j=list.size()-1; j>=0; j--) {
					if (list.get(j).get("right")==null) {
						map = list.get(j);
						map.put("right", key);
						break;
					}
				}
				if (map==null || map.get("right")==null) {
					throw new SolrQueryParserException("括号匹配错误");
				}
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("left", key);
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * 查询条件解析
	 * @param query
	 * @return
	 */
	private List<ParserNodeResult> getParseNodeResults(String query) {
		// Each pass reads one clause: field name, value, optional boost, any ')' with their
		// boosts, and then an operator if text remains. Each step's getAfter and getEndIndex
		// become the next step's text and beginIndex. The loop ends once only whitespace remains.
		// Adjacent clauses with no operator, as in a:1 b:2, fail in operator because b:2 is read
		// as the operator word.
		StringBuilder current_query = new StringBuilder(query);
		int current_index = 0;
		
		List<ParserNodeResult> parserNodes = new ArrayList<ParserNodeResult>();
		while(true) {
			// FieldName result
			ParserNodeResultFieldName fieldNameRs = fieldName(current_index, current_query);
			current_query = fieldNameRs.getAfter();
			current_index = fieldNameRs.getEndIndex();
			parserNodes.add(fieldNameRs);
			
			// FieldValue result
			ParserNodeResultFieldValue fieldValueRs = fieldValue(current_index, current_query);
			current_query = fieldValueRs.getAfter();
			current_index = fieldValueRs.getEndIndex();
			parserNodes.add(fieldValueRs);
			
			// Boot result
			ParserNodeResultBoot bootRs = boot(current_index, current_query);
			current_query = bootRs.getAfter();
			current_index = bootRs.getEndIndex();
			parserNodes.add(bootRs);
			
			// 右括号后的权重值
			String trimAfter = current_query.toString().trim();
			// Closing brackets after a clause are consumed by boot, which records them and reads a
			// following ^N as the group's boost. The loop repeats because a boost, as in )^2),
			// stops at the next ')' and leaves it unread.
			while (trimAfter.startsWith(")")) {
				ParserNodeResultBoot boot = boot(current_index, current_query);
				if (boot != null) {
					current_query = boot.getAfter();
					current_index = boot.getEndIndex() ;
					parserNodes.add(boot);
				}
				trimAfter = current_query.toString().trim();
			}
			
			// operator result
			if (StringUtil.isNotBlank(current_query.toString())) {
				ParserNodeResultOperator operatorRs = operator(current_index, current_query);
				current_query = operatorRs.getAfter();
				current_index = operatorRs.getEndIndex();
				parserNodes.add(operatorRs);
				// An operator followed only by brackets or spaces, as in a:1 AND ), is rejected.
				if (StringUtil.isBlank(current_query.toString().replaceAll("\\)", ""))) {
					throw new SolrQueryParserException("语法错误，逻辑运算符不能单独存在");
				}
			}
			
			if (StringUtil.isBlank(current_query.toString())) {
				break;
			}
		}
		return parserNodes;
	}

	/**
	 * 字段名解析
	 * @param beginIndex
	 * @param query
	 * @return
	 */
	private ParserNodeResultFieldName fieldName(int beginIndex, StringBuilder query) {
		// Scans up to the first ':' and returns the text before it as the name; the returned rest
		// still begins with that ':', which fieldValue skips. A '(' before the name is recorded in
		// leftBracketList at beginIndex plus its offset, while a '(' or a second word inside the
		// name is an error. Example: in "a b:1 " the 'b' after the space throws at local index 2.
		StringBuilder q = new StringBuilder(query);

		StringBuilder fieldNameSB = new StringBuilder();
		boolean isStart = false;
		int startIndex = -1;
		int endIndex = -1;
		boolean isEnd = false;
		int i = 0;
		for (; i < q.length(); i++) {
			char c = q.charAt(i);
			if (c == ' ') {
				if (isStart) {
					isEnd = true;
				}
				continue;
			} else {
				if (isEnd && c != ':') {
					throw new SolrQueryParserException(getErrorMsg("字段名不能包含保留字符", query, beginIndex, i));
				} else if (c == '(') {
					// 如果遇到左括号，看看是否在name开始时，如果是，语法报错
					if (isStart) {
						throw new SolrQueryParserException(getErrorMsg("字段名不能包含保留字符", query, beginIndex, i));
					} else {
						leftBracketList.add(beginIndex + i);
						continue;
					}
				} else {
					if (!isStart) {
						startIndex = i;
					}
					isStart = true;
					if (c == ':') {
						endIndex = i;
						break;
					} else {
						fieldNameSB.append(c);
						continue;
					}
				}
			}
		}
		if (endIndex == -1) {
			throw new SolrQueryParserException(getErrorMsg("语法错误", query, beginIndex, i));
		}
		if (fieldNameSB.length() == 0) {
			throw new SolrQueryParserException(getErrorMsg("字段名不能为空", query, beginIndex, endIndex));
		}
		if (containsSpecial(fieldNameSB)) {
			throw new SolrQueryParserException(getErrorMsg("字段名不能包含保留字符", query, beginIndex, endIndex));
		}
		// containsSpecial does not look at '*', so it is limited here: a name that contains '*'
		// must be exactly "*", and n*me fails.
		if (fieldNameSB.length() != 1 && fieldNameSB.indexOf("*")!=-1) {
			throw new SolrQueryParserException(getErrorMsg("字段名需明确指定，或只使用[*]选择所有字段", query, beginIndex, endIndex));
		}

		StringBuilder before = new StringBuilder(q);
		StringBuilder after = new StringBuilder(q).replace(0, endIndex, "");
		return new ParserNodeResultFieldName(beginIndex, beginIndex + startIndex, beginIndex + endIndex, before, after,
				fieldNameSB);
	}

	/**
	 * 字段值解析
	 * @param beginIndex
	 * @param query
	 * @return
	 */
	private ParserNodeResultFieldValue fieldValue(int beginIndex, StringBuilder query) {
		// Reads from the ':' left by fieldName up to the first unescaped space, '^' or ')' that
		// lies outside quotes and outside an open range. That terminator is not consumed and
		// begins the returned rest. Characters allowed after a closing quote or range are checked
		// during the scan. Example: in :"a b"~2^3 the space inside the quotes does not end the
		// value, which is "a b"~2, and the rest begins at '^'.
		StringBuilder q = new StringBuilder(query);

		StringBuilder fieldValueSB = new StringBuilder();
		int startIndex = -1;
		int endIndex = -1;
		
		//双引号前一个字符是'\'检查
		int quoatIndex = -1;
		int slashIndex = -1;
		//括号检查
		int braceIndex = -1;
		int braceEndIndex = -1;
		//双引号、括号结束后检测下一个字符
		boolean lastCharIsQuoatEnd = false;
		boolean lastCharIsBraceEnd = false;
		//值开始前":"出现超过1次则语法错误，如：name::abc
		int unStartColonCount = 0;
		//~语法校验
		int tildeIndex = -1;
		
		int i = 0;
		char c;
		for (; i < q.length(); i++) {
			c = q.charAt(i);
			// Spaces before the value are skipped; once the value has started, a space ends it
			// unless it sits inside quotes, inside a range, or after a backslash.
			if (c == ' ' && startIndex==-1) {
				continue;
			}
			
			// The character right after '~' must be a digit, and later ones must be digits or a
			// terminator, so "x"~ and "x"~2a fail.
			if (tildeIndex != -1) {
				if (tildeIndex==i-1) {
					//验证下一个字符字符，必须是数字
					if ("0123456789".indexOf(c)==-1) {
						throw new SolrQueryParserException(getErrorMsg("语法错误，~后面必须跟数值", query, beginIndex, i));
					}
				} else {
					if ("0123456789^) ".indexOf(c)==-1) {
						throw new SolrQueryParserException(getErrorMsg("语法错误，~后面必须跟数值", query, beginIndex, i));
					}
				}
				
			}
			// At i == 0, i-1 is -1, the same as an unset slashIndex, so the extra slashIndex==-1
			// test keeps the first character from counting as escaped. '~' is legal only straight
			// after a closing quote, and any other character there is an error, so "ab"c fails.
			if (quoatIndex==-1 && (slashIndex!=i-1 || slashIndex==-1)
					&& (c == ' ' || c==')' || c=='~' || c=='^' || c=='}' || c==']')) {
				if (c=='~') {
					if (!lastCharIsQuoatEnd) {
						//验证前一个字符，必须是双引号
						throw new SolrQueryParserException(getErrorMsg("语法错误，~符号只能用于邻近检索中(双引号后面)", query, beginIndex, i));
					}
					tildeIndex = i;
				}
				lastCharIsQuoatEnd = false;
			} else if (lastCharIsQuoatEnd) {
				//双引号结束后只能跟空格、括号、~、^等
				throw new SolrQueryParserException(getErrorMsg("语法错误", query, beginIndex, i));
			}
			// After a closing '}' or ']', only a space, ')' or '^' may follow.
			if (quoatIndex==-1 && (slashIndex!=i-1 || slashIndex==-1) && (c == ' ' || c==')' || c=='^')) {
				lastCharIsBraceEnd = false;
			} else if (lastCharIsBraceEnd) {
				//范围结束后只能跟空格、括号、^
				throw new SolrQueryParserException(getErrorMsg("语法错误", query, beginIndex, i));
			}
			// The first ':' is the separator left by fieldName; a second one before the value, as
			// in name::abc, is an error.
			if (c == ':' && startIndex == -1) {
				unStartColonCount++;
				if (unStartColonCount>1) {
					throw new SolrQueryParserException(getErrorMsg("语法错误", query, beginIndex, i));
				} else {
					continue;
				}
			}
			
			if (c == '"') {
				if (slashIndex != i - 1) { //验证前面是否是"\"
					if (quoatIndex == -1) {
						quoatIndex = i;
					} else {
						quoatIndex = -1;
						lastCharIsQuoatEnd = true;
					}
				}
			}
			// A backslash escapes the next character unless it is itself escaped: with two
			// backslashes followed by a quote, the second backslash is literal and the quote still
			// opens or closes.
			if (c == '\\' && (slashIndex != i - 1 || slashIndex==-1)) { //"\\"中第二个'\'是被转义的字符
				slashIndex = i;
			}
			// A value holds at most one range: a second unescaped '[' or '{' fails, and a closer
			// needs an opener and may appear only once.
			if ((c == '{' || c == '[') && quoatIndex == -1 && (slashIndex != i - 1 || slashIndex==-1)) {
				if (braceIndex != -1) {
					throw new SolrQueryParserException(getErrorMsg("语法错误，范围限定符使用错误", query, beginIndex, i));
				}
				braceIndex = i;
			}
			if ((c == '}' || c == ']') && quoatIndex == -1 && (slashIndex != i - 1 || slashIndex==-1)) {
				if (braceIndex == -1 || braceEndIndex != -1) {
					throw new SolrQueryParserException(getErrorMsg("语法错误，范围限定符使用错误", query, beginIndex, i));
				}
				braceEndIndex = i;
				lastCharIsBraceEnd = true;
			}
			// Reaching the last character ends the scan without appending it; every rest is a
			// suffix of the query, so that character is the appended space.
			if (i == query.length()-1) {
				endIndex = i;
				break;
			}
			// Terminators count only outside quotes and outside an unclosed range, which is why
			// id:[1 TO 5] is read as one value.
			if (quoatIndex == -1 && (braceIndex == -1 || braceEndIndex != -1) 
					&& (c == '^' || c == ' ' || c==')') && (slashIndex != i - 1 || slashIndex==-1)) {
				endIndex = i;
				break;
			}
			if (startIndex == -1) {
				startIndex = i;
				fieldValueSB.append(c);
			} else {
				fieldValueSB.append(c);
			}
		}
		
		// An unclosed quote fails, as does a value with no characters, such as a: at the very end
		// or a:) .
		if (quoatIndex!=-1) {
			throw new SolrQueryParserException(getErrorMsg("语法错误，[\"]引号必须配对", query, beginIndex, endIndex));
		}
		if (startIndex==-1) {
			throw new SolrQueryParserException(getErrorMsg("语法错误，值不能为空", query, beginIndex, endIndex));
		}
		StringBuilder before = new StringBuilder(q);
		// The rest begins at the terminator, so boot or operator sees the space, '^' or ')'.
		StringBuilder after = new StringBuilder(q).replace(0, endIndex, "");
		ParserNodeResultFieldValue result = new ParserNodeResultFieldValue();
		result.setBeginIndex(beginIndex);
		result.setStartIndex(beginIndex + startIndex);
		result.setEndIndex(beginIndex + endIndex);
		result.setBefore(before);
		result.setAfter(after);
		processNodeResultFieldValue(result, fieldValueSB, query, beginIndex, endIndex);
		return result;
	}

	/**
	 * 权重值解析
	 * @param beginIndex
	 * @param query
	 * @return
	 */
	private ParserNodeResultBoot boot(int beginIndex, StringBuilder query) {
		// Reads an optional ^N boost. Before '^', it records ')' characters in rightBracketList
		// and skips spaces; any other character, such as the start of an operator, stops the scan
		// with no boost. After '^' it collects digits and dots up to a space or ')', which are
		// left unread. Example: ")^2.5 AND" records the ')', returns 2.5 and leaves " AND".
		StringBuilder q = new StringBuilder(query);

		boolean isStart = false;
		int startIndex = -1;
		String numbers = "0123456789.";
		int endIndex = -1;
		StringBuilder value = new StringBuilder();
		int i=0;
		for (; i<q.length(); i++) {
			char c = q.charAt(i);
			if (!isStart) {
				if (c == '^') {
					isStart = true;
					startIndex = i;
				} else if (c == ')') {
					endIndex = i;
					rightBracketList.add(beginIndex + i);
				} else if (c != ' ') {
					//此时为运算符
					break;
				}
			} else {
				// '^' followed by nothing or by a non-numeric character fails here; 1.2.3 passes
				// this loop and fails in parseFloat below.
				if (numbers.indexOf(c) == -1) {	//非数字
					if ((c==' ' || c==')') && value.length()!=0) {
						endIndex = i;
						break;
					} else {
						throw new SolrQueryParserException(getErrorMsg("权重符号'^'和权重值之间不能有其它字符", query, beginIndex, i));
					}
				} else {
					value.append(c);
				}
			}
		}

		StringBuilder before = new StringBuilder(q);
		StringBuilder after = null;
		// With no '^', endIndex marks the last ')' seen, and the cut goes one past it so the
		// bracket is consumed. With a boost, the cut stops at the terminator. -1 means nothing was
		// consumed, and the text is returned whole.
		if (endIndex == -1) {
			after = new StringBuilder(q);
		} else {
			int repEndIndex = endIndex;
			if (!isStart) {
				repEndIndex++;
			}
			after = new StringBuilder(q).replace(0, repEndIndex, "");
		}
		float boot = 0;
		if (!isStart) {
			boot = -1;
		} else {
			try {
				boot = Float.parseFloat(value.toString());
			} catch (Exception ex) {
				throw new SolrQueryParserException(getErrorMsg("权重值设置错误", query, beginIndex, endIndex));
			}
		}
		// With no boost, the start stays -1 and the end falls back to beginIndex.
		return new ParserNodeResultBoot(
				beginIndex, 
				startIndex==-1?startIndex:beginIndex + startIndex, 
				endIndex==-1?beginIndex:beginIndex + endIndex, 
				before, after, boot);
	}

	/**
	 * 逻辑运算符解析
	 * @param beginIndex
	 * @param query
	 * @return
	 */
	private ParserNodeResultOperator operator(int beginIndex, StringBuilder query) {
		// Reads one word that follows at least one space, recording any ')' before it, and ends at
		// the next space. The word must be exactly AND, OR or NOT, so lowercase and or && fail.
		// )AND fails because a ')' resets hasBlankStart, and a ')' inside or right after the word
		// also fails.
		StringBuilder q = new StringBuilder(query);

		StringBuilder value = new StringBuilder();
		boolean isStart = false;
		int startIndex = -1;
		boolean hasBlankStart = false;
		int endIndex = -1;

		int i = 0;
		for (; i < q.length(); i++) {
			char c = q.charAt(i);
			if (c == ' ') {
				if (isStart) {
					endIndex = i;
					break;
				}
				hasBlankStart = true;
			} else if (c == ')') {
				if (isStart) {
					throw new SolrQueryParserException(getErrorMsg("语法错误，'()'嵌套错误", query, beginIndex, i));
				}
				hasBlankStart = false;
				rightBracketList.add(beginIndex + i);
			} else {
				if (!hasBlankStart) {
					throw new SolrQueryParserException(getErrorMsg("逻辑运算符两边必须有空格", query, beginIndex, i));
				}
				value.append(c);
				isStart = true;
				startIndex = i;
			}
		}
		// If no space follows a word, or there is no word at all, nothing can come after the
		// operator, and it is rejected.
		if (endIndex == -1) {
			throw new SolrQueryParserException(getErrorMsg("逻辑运算符不能单独存在，后面必须有条件", query, beginIndex, i-1));
		}

		StringBuilder before = new StringBuilder(q);
		StringBuilder after = new StringBuilder(q).replace(0, endIndex, "");
		FieldOperatorEnum type = null;
		String strValue = value.toString();
		if (strValue.equals("AND")) {
			type = FieldOperatorEnum.AND;
		} else if (strValue.equals("OR")) {
			type = FieldOperatorEnum.OR;
		} else if (strValue.equals("NOT")) {
			type = FieldOperatorEnum.NOT;
		} else {
			throw new SolrQueryParserException(getErrorMsg("逻辑运算符错误，只能是'OR'、'AND'或'NOT'", query, beginIndex, i));
		}
		return new ParserNodeResultOperator(beginIndex, beginIndex + startIndex,
				beginIndex + endIndex, before, after, type);
	}


	/**
	 * 处理fieldValue，按类型处理范围、比较、双引号、模糊匹配等
	 * 
	 * @param result
	 * @param fieldValueSB
	 * @param query
	 * @param beginIndex
	 * @param endIndex
	 */
	private void processNodeResultFieldValue(ParserNodeResultFieldValue result, StringBuilder fieldValueSB, StringBuilder query, 
			int beginIndex, int endIndex) {
		// findFieldValueType returns its matcher through the one-element array so that the groups
		// of the matching pattern can be read here. fullValue is set before branching, and the
		// comparison branch recurses with the rewritten text, so for {>5} fullValue ends as {5 TO
		// *].
		Matcher[] returnMatcher = new Matcher[1];
		int type = findFieldValueType(fieldValueSB, returnMatcher);
		Matcher matcher = returnMatcher[0];
		result.setFullValue(fieldValueSB);
		
		// 范围查找 id:[ 1 TO 200 ]
		if (type == 1) {
			// The range pattern only matches '[' or '{' at the start and ']' or '}' at the end, so
			// one of these four branches always sets the type.
			char startChar = fieldValueSB.charAt(0);
			char endChar = fieldValueSB.charAt(fieldValueSB.length()-1);
			if (startChar=='[' && endChar==']') {
				result.setType(FieldValueTypeEnum.BETWEEN_IN);
			} else if (startChar=='{' && endChar==']') {
				result.setType(FieldValueTypeEnum.BETWEEN_NOT_IN);
			} else if (startChar=='[' && endChar=='}') {
				result.setType(FieldValueTypeEnum.BETWEEN_IN_NOT);
			} else if (startChar=='{' && endChar=='}') {
				result.setType(FieldValueTypeEnum.BETWEEN_NOT);
			}
			// The lazy groups split at the first TO surrounded by whitespace: [a TO b TO c] gives
			// a and "b TO c", and the space in the second bound fails below.
			String[] values = new String[2];
			values[0] = matcher.group(1);
			values[1] = matcher.group(2);
			if (StringUtil.isBlank(values[0]) || StringUtil.isBlank(values[1])) {
				throw new SolrQueryParserException(getErrorMsg("语法错误", query, beginIndex, endIndex));
			}
			FieldValueItemTypeEnum[] itemTypes = new FieldValueItemTypeEnum[2];
			String[] realValues = new String[2];
			//此处为了方便以下2个参数直接定义为数组，按照内部item的个数
			Matcher[][] matchers = new Matcher[2][];
			matchers[0] = new Matcher[1];
			matchers[1] = new Matcher[1];
			int[] intTypes = new int[2];
			// Each bound is classified again, and its group 1 is the bare value: *ab* gives ab as
			// LIKE, a quoted bound keeps its inner text as QUOTE, and * is ALL and skips escape
			// checking, as in [5 TO *]. A range or comparison used as a bound ends in the default
			// error.
			intTypes[0] = findFieldValueType(new StringBuilder(values[0]), matchers[0]);
			intTypes[1] = findFieldValueType(new StringBuilder(values[1]), matchers[1]);
			for (int i=0; i<matchers.length; i++) {
				realValues[i] = matchers[i][0].group(1);
				if (intTypes[i] == 3) {
					//验证内部的双引号等
					validateQuoatValue(realValues[i], query, beginIndex, endIndex);
					itemTypes[i] = FieldValueItemTypeEnum.QUOTE;
					continue;
				}
				//如果是values[]中含有空格，则整体为语法错误
				if (realValues[i].contains(" ")) {
					throw new SolrQueryParserException(getErrorMsg("语法错误", query, beginIndex, endIndex));
				}
				//验证转义字符是否使用正确
				if (intTypes[i] != 9) {	//ALL类型不做转义校验
					validateNormalValue(realValues[i], query, beginIndex, endIndex);
				}
				switch (intTypes[i]) {
				case 0:
					itemTypes[i] = FieldValueItemTypeEnum.NORMAL;
					break;
				case 9:
					itemTypes[i] = FieldValueItemTypeEnum.ALL;
					break;
				case 4:
					itemTypes[i] = FieldValueItemTypeEnum.LIKE;
					break;
				case 5:
					itemTypes[i] = FieldValueItemTypeEnum.LIKE_END;
					break;
				case 6:
					itemTypes[i] = FieldValueItemTypeEnum.LIKE_START;
					break;
				default:
					throw new SolrQueryParserException(getErrorMsg("语法错误", query, beginIndex, endIndex));
				}
			}
			result.getRealValues().put(realValues[0], itemTypes[0]);
			result.getRealValues().put(realValues[1], itemTypes[1]);
			
		// 大于小于查找 id:{>2} id:{<=2}，转成范围查找
		} else if (type == 2) {
			// Comparisons become ranges and are parsed again: {>5} becomes {5 TO *], {>=5} [5 TO
			// *], {<5} [* TO 5} and {<=5} [* TO 5].
			String operator = matcher.group(1);
			String value = matcher.group(2);
			if (StringUtil.isBlank(value)) {
				throw new SolrQueryParserException(getErrorMsg("语法错误，比较运算必须具体表明比较值", query, beginIndex, endIndex));
			}
			StringBuilder newFieldValueSB = new StringBuilder();
			if (operator.equals(">")) {
				newFieldValueSB.append("{" + value + " TO *]");
			} else if (operator.equals(">=")) {
				newFieldValueSB.append("[" + value + " TO *]");
			} else if (operator.equals("<")) {
				newFieldValueSB.append("[* TO " + value + "}");
			} else if (operator.equals("<=")) {
				newFieldValueSB.append("[* TO " + value + "]");
			}
			processNodeResultFieldValue(result, newFieldValueSB, query, beginIndex, endIndex);
		
		// id:"...."~3
		// id:"...."
		} else if (type == 3) {
			// Group 1 is the text inside the quotes and group 2 the optional ~N suffix, so "a b"~2
			// stores a b with nearNum 2.
			String value = matcher.group(1);
			String near = matcher.group(2);
			//验证内部的
			validateQuoatValue(value, query, beginIndex, endIndex);
			Integer realNear = null;
			if (StringUtil.isNotBlank(near)) {
				realNear = Integer.valueOf(near.replace("~", ""));
			}
			result.setType(FieldValueTypeEnum.QUOTE);
			result.getRealValues().put(value, null);
			result.setNearNum(realNear);
			
			//id:*123* id:*123 id:123*
		} else if (type == 4 || type == 5 || type == 6) {
			// Group 1 drops the stars: *ab* gives ab as LIKE, *ab gives LIKE_END and ab* gives
			// LIKE_START; the remaining text must still escape reserved characters.
			switch (type) {
			case 4:
				result.setType(FieldValueTypeEnum.LIKE);
				break;
			case 5:
				result.setType(FieldValueTypeEnum.LIKE_END);
				break;
			default:
				result.setType(FieldValueTypeEnum.LIKE_START);
				break;
			}
			String value = matcher.group(1);
			//验证正常值
			validateNormalValue(value, query, beginIndex, endIndex);
			result.getRealValues().put(value, null);
			
		} else if (type == 9) {
			String value = matcher.group(1);
			result.setType(FieldValueTypeEnum.ALL);
			result.getRealValues().put(value, null);
			
		} else {
			// Plain values keep their escape backslashes; only the check below is applied.
			String value = fieldValueSB.toString();
			//验证正常的值，需要在前面用\做转义
			validateNormalValue(value, query, beginIndex, endIndex);
			result.setType(FieldValueTypeEnum.NORMAL);
			result.getRealValues().put(value, null);
		}
	}

	/**
	 * 验证字段值中的单个值
	 * @param realValue
	 * @param query
	 * @param beginIndex
	 * @param endIndex
	 */
	private void validateNormalValue(String realValue, StringBuilder query, int beginIndex, int endIndex) {
		// Every reserved character must follow an unescaped backslash. A backslash toggles the
		// escape state, so a\:b passes, a:b fails, and a\\:b fails because the pair is a literal
		// backslash. The double quote is not in this set.
		boolean prevCharIsSlash = false;
		String spcials = " \t+-&*|!(){}[]^\\~?:";
		for (int i=0; i<realValue.length(); i++) {
			char c = realValue.charAt(i);
			if (c != '\\' && spcials.indexOf(c) !=-1 && prevCharIsSlash == false) {
				throw new SolrQueryParserException(getErrorMsg("语法错误，请使用'\\'为保留字符'"+c+"'转义", query, beginIndex, endIndex));
			}
			if (c == '\\') {
				if (prevCharIsSlash) {
					prevCharIsSlash = false;
				} else {
					prevCharIsSlash = true;
				}
			} else {
				prevCharIsSlash = false;
			}
		}
	}

	/**
	 * 验证双引号内的特殊字符
	 * @param realValue
	 * @param query
	 * @param beginIndex
	 * @param endIndex
	 */
	private void validateQuoatValue(String realValue, StringBuilder query, int beginIndex, int endIndex) {
		// Inside quotes, only '"' has to be escaped, and a backslash may not be the last
		// character: a\"b passes and a"b fails.
		boolean prevCharIsSlash = false;
		for (int i=0; i<realValue.length(); i++) {
			char c = realValue.charAt(i);
			if (c != '\\' && c == '"' && prevCharIsSlash == false) {
				throw new SolrQueryParserException(getErrorMsg("语法错误，请使用'\\'为保留字符'"+c+"'转义", query, beginIndex, endIndex));
			}
			if (c == '\\') {
				if (i == realValue.length()-1) {
					throw new SolrQueryParserException(getErrorMsg("语法错误，请使用'\\'为保留字符'"+c+"'转义", query, beginIndex, endIndex));
				}
				if (prevCharIsSlash) {
					prevCharIsSlash = false;
				} else {
					prevCharIsSlash = true;
				}
			} else {
				prevCharIsSlash = false;
			}
		}
	}
	
	/**
	 * 使用match验证字段的类型
	 * * ：id:* 
	 * [ TO ]：id:[ 1 TO 200 ]
	 * > < ：id:{<=2}
	 * ``：id:"adcdf" 
	 * ~0~9：id:"abc"~13
	 * *`*：id:*abcdf* 
	 * *`：id:*abcdf
	 * `*：id:abcdf*
	 * ` ```：id:abcdf
	 * 
	 * @param fieldValueSB
	 * @param returnMatcher
	 * @return return matcher 用于后续代码使用，正则时外面用正则找group比较方便，故给出
	 */
	private int findFieldValueType(StringBuilder fieldValueSB, Matcher[] returnMatcher) {
		// Tries the patterns in priority order and returns the first match: 9 for a lone *, 1
		// range, 2 comparison, 3 quoted with optional ~N, 4 *x*, 5 *x, 6 x*, 0 anything else, or
		// -1. The order matters, because * alone would also match *x, and *ab* would also match
		// *x. Patterns 4 and 6 need the character before the trailing * to be unescaped, so ab\*
		// is plain and *ab\* is LIKE_END with value ab\*.
		String regx = "";
		String fieldValue = fieldValueSB.toString();
		Pattern pattern;
		Matcher matcher;
		int type = -1;	//match的regx类型，1,2，3...
		
		regx = "^(\\*)$";
		pattern = Pattern.compile(regx);
		matcher = pattern.matcher(fieldValue);
		if (matcher.find()) {
			type = 9;
			
		} else {
			regx = "^[\\[\\{]\\s*(.*?)\\s+TO\\s+(.*?)\\s*[\\]\\}]$";
			pattern = Pattern.compile(regx);
			matcher = pattern.matcher(fieldValue);
			if (matcher.find()) {
				type = 1;
				
			} else {
				regx = "^\\{\\s*([><]=?)\\s*(.*?)\\s*\\}$";
				pattern = Pattern.compile(regx);
				matcher = pattern.matcher(fieldValue);
				if (matcher.find()) {
					type = 2;
					
				} else {
					regx = "^\"(.*?[^\\\\])\"(~\\d+)?$";
					pattern = Pattern.compile(regx);
					matcher = pattern.matcher(fieldValue);
					if (matcher.find()) {
						type = 3;
						
					} else {
						regx = "^\\*(.*?[^\\\\])\\*$";
						pattern = Pattern.compile(regx);
						matcher = pattern.matcher(fieldValue);
						if (matcher.find()) {
							type = 4;
							
						} else {
							regx = "^\\*(.*?)$";
							pattern = Pattern.compile(regx);
							matcher = pattern.matcher(fieldValue);
							if (matcher.find()) {
								type = 5;
								
							} else {
								regx = "^(.*?[^\\\\])\\*$";
								pattern = Pattern.compile(regx);
								matcher = pattern.matcher(fieldValue);
								if (matcher.find()) {
									type = 6;
									
								} else {
									regx = "^(.*?)$";
									pattern = Pattern.compile(regx);
									matcher = pattern.matcher(fieldValue);
									if (matcher.find()) {
										type = 0;
									}
								}
							}
						}
					}
				}
			}
		}
		returnMatcher[0] = matcher;
		return type;
	}

	/**
	 * query is the rest handed to the failing step, and endIndex is local to it; the sum plus one
	 * gives a 1-based position. Example: "a b:1 " failing at local index 2 with beginIndex 0
	 * reports position 3 and the snippet a b...
	 */
	private String getErrorMsg(String msg, StringBuilder query, int beginIndex, int endIndex) {
		msg += "。位置[" + (beginIndex + endIndex + 1) + "]附近：";
		return msg + getErrorQueryNearMsg(query, beginIndex, endIndex);
	}

	/**
	 * Shows the rest from its start through endIndex, clamped to its length. It adds ... in front
	 * when beginIndex is not 0, and ... after when the text built so far, prefix included, is
	 * shorter than the rest.
	 */
	private String getErrorQueryNearMsg(StringBuilder query, int beginIndex, int endIndex) {
		int endSubLimit = endIndex + 1;
		if (endSubLimit > query.length()) {
			endSubLimit = query.length();
		}
		String msg = query.substring(0, endSubLimit);
		if (beginIndex != 0) {
			msg = "..." + msg;
		}
		if (msg.length() < query.length()) {
			msg = msg + "...";
		}
		return msg;
	}

	/**
	 * 特殊字符检验
	 * 
	 * @param s
	 * @return
	 */
	private boolean containsSpecial(StringBuilder s) {
		return containsSpecial(s.toString());
	}

	/**
	 * Uses a substring test, so && and || count only as pairs: a single & or | is allowed in a
	 * field name, and '*' is not checked here.
	 */
	private boolean containsSpecial(String s) {
		String[] spcials = { " ", "\t", "\\", "+", "-", "&&", "||", "!", "(", ")", "{", "}", "[", "]", "^", "\"", "~",
				"?", ":" };
		for (String sp : spcials) {
			if (s.contains(sp)) {
				return true;
			}
		}
		return false;
	}
}
