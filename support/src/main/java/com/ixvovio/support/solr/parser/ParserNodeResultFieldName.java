/*
 * Holds the field name text of a parsed piece; QueryNode writes it before the colon, and the
 * builder is kept by reference, so later edits to it change the built query.
 */
package com.ixvovio.support.solr.parser;

public class ParserNodeResultFieldName extends ParserNodeResult {
    private StringBuilder fieldName;

    public ParserNodeResultFieldName() {
    }

    public ParserNodeResultFieldName(int beginIndex, int startIndex, int endIndex, StringBuilder before, StringBuilder after, StringBuilder fieldName) {
        super(beginIndex, startIndex, endIndex, before, after);
        this.fieldName = fieldName;
    }

    public StringBuilder getFieldName() {
        return fieldName;
    }

    public void setFieldName(StringBuilder fieldName) {
        this.fieldName = fieldName;
    }
}
