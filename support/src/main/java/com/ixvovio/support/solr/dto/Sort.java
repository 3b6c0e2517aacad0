/*
 * Immutable pair of a solr field name and a direction; toString renders it as the text of a sort
 * clause.
 */
package com.ixvovio.support.solr.dto;

/**
 * solr排序：字段与方向
 */
public class Sort {

    private String fieldName;

    private boolean ascending;

    public Sort(String fieldName, boolean ascending) {
        this.fieldName = fieldName;
        this.ascending = ascending;
    }

    public String getFieldName() {
        return fieldName;
    }

    public boolean isAscending() {
        return ascending;
    }

    /**
     * solr的sort参数形式，如"price desc"
     */
    @Override
    public String toString() {
        // Sort("price", true) gives "price asc", and a null field name prints as "null".
        return fieldName + (ascending ? " asc" : " desc");
    }
}
