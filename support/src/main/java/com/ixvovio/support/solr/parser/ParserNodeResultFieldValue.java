/*
 * Holds a parsed field value: its full text, its overall shape, the ordered value texts inside it
 * and an optional count. QueryNode picks its syntax from the type, takes the value text from the
 * map keys, and reads the per-key item types only when formatting range bounds.
 */
package com.ixvovio.support.solr.parser;

import java.util.LinkedHashMap;

public class ParserNodeResultFieldValue extends ParserNodeResult {
    private StringBuilder fullValue;
    private FieldValueTypeEnum type;
    /**
     * Order matters: for ranges the first key is the lower bound and the second the upper;
     * duplicate keys collapse, so equal bounds leave one entry.
     */
    private LinkedHashMap<String, FieldValueItemTypeEnum> realValues = new LinkedHashMap<String, FieldValueItemTypeEnum>();
    /**
     * Null means no suffix; 3 on a quoted "a b" yields "a b"~3.
     */
    private Integer nearNum;

    public ParserNodeResultFieldValue() {

    }

    public ParserNodeResultFieldValue(int beginIndex, int startIndex, int endIndex, StringBuilder before, StringBuilder after, FieldValueTypeEnum type) {
        super(beginIndex, startIndex, endIndex, before, after);
        this.type = type;
    }

    public ParserNodeResultFieldValue(int beginIndex, int startIndex, int endIndex, StringBuilder before, StringBuilder after, FieldValueTypeEnum type, LinkedHashMap<String, FieldValueItemTypeEnum> realValues) {
        this(beginIndex, startIndex, endIndex, before, after, type);
        // The given map replaces the default empty one outright; it is not merged.
        this.realValues = realValues;
    }

    public StringBuilder getFullValue() {
        return fullValue;
    }

    public void setFullValue(StringBuilder fullValue) {
        this.fullValue = fullValue;
    }

    public FieldValueTypeEnum getType() {
        return type;
    }

    public void setType(FieldValueTypeEnum type) {
        this.type = type;
    }

    public LinkedHashMap<String, FieldValueItemTypeEnum> getRealValues() {
        return realValues;
    }

    public void setRealValues(LinkedHashMap<String, FieldValueItemTypeEnum> realValues) {
        this.realValues = realValues;
    }

    public Integer getNearNum() {
        return nearNum;
    }

    public void setNearNum(Integer nearNum) {
        this.nearNum = nearNum;
    }
}
