/*
 * Holds the AND, OR or NOT keyword parsed after a clause or group; buildQuery appends its name
 * after a space, so a clause ends with " AND".
 */
package com.ixvovio.support.solr.parser;

public class ParserNodeResultOperator extends ParserNodeResult {

	private FieldOperatorEnum type;

	public ParserNodeResultOperator() {

	}

	public ParserNodeResultOperator(int beginIndex, int startIndex, int endIndex, StringBuilder before,
			StringBuilder after, FieldOperatorEnum type) {
		super(beginIndex, startIndex, endIndex, before, after);
		this.type = type;
	}

	public FieldOperatorEnum getType() {
		return type;
	}

	public void setType(FieldOperatorEnum type) {
		this.type = type;
	}
}
