/*
 * Mutable holder for where a parsed part sits in the whole query, as three character indexes, and
 * for the query text before and after it. The before and after builders are stored by reference,
 * not copied, so appending to one through a getter changes what this result holds.
 */
package com.ixvovio.support.solr.parser;

/**
 * 解析结果的公共部分：本段在整个查询中的位置，以及本段之前、之后的查询文本
 */
public class ParserNodeResult {

    private int beginIndex;
    private int startIndex;
    private int endIndex;
    private StringBuilder before;
    private StringBuilder after;

    /**
     * Leaves the indexes at 0 and both builders null until the setters are called.
     */
    public ParserNodeResult() {
    }

    public ParserNodeResult(int beginIndex, int startIndex, int endIndex, StringBuilder before, StringBuilder after) {
        this.beginIndex = beginIndex;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.before = before;
        this.after = after;
    }

    public int getBeginIndex() {
        return beginIndex;
    }

    public void setBeginIndex(int beginIndex) {
        this.beginIndex = beginIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public StringBuilder getBefore() {
        return before;
    }

    public void setBefore(StringBuilder before) {
        this.before = before;
    }

    public StringBuilder getAfter() {
        return after;
    }

    public void setAfter(StringBuilder after) {
        this.after = after;
    }
}
