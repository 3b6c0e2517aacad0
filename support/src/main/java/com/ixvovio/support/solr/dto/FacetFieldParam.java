/*
 * Collects facet settings for one field name, with setters that return this so a parameter can be
 * built in one expression. The field name is fixed by the constructor and has no setter.
 */
package com.ixvovio.support.solr.dto;

/**
 * 单个字段的facet参数，数值为-1、字符串为null时不设置，使用FacetFieldParamList的全局值
 */
public class FacetFieldParam {

    private String field;

    /**
     * -1 is the unset marker, so any value of 0 or more given to a setter counts as set for this
     * field.
     */
    private int limit = -1;

    private int mincount = -1;

    private int offset = -1;

    private String prefix;

    private Sort sort;

    public FacetFieldParam(String field) {
        this.field = field;
    }

    public String getField() {
        return field;
    }

    public int getLimit() {
        return limit;
    }

    public FacetFieldParam setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public int getMincount() {
        return mincount;
    }

    public FacetFieldParam setMincount(int mincount) {
        this.mincount = mincount;
        return this;
    }

    public int getOffset() {
        return offset;
    }

    public FacetFieldParam setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public String getPrefix() {
        return prefix;
    }

    public FacetFieldParam setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public Sort getSort() {
        return sort;
    }

    public FacetFieldParam setSort(Sort sort) {
        this.sort = sort;
        return this;
    }

    /**
     * facet排序，小写的名称即solr的facet.sort值
     */
    public enum Sort {
        /**
         * COUNT maps to "count" and INDEX to "index".
         */
        COUNT, INDEX
    }
}
