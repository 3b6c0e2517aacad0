/*
 * Describes one pivot facet as a list of field names with an optional alias and renders it as a
 * single Solr parameter value.
 */
package com.ixvovio.support.solr.dto;

import com.ixvovio.support.util.StringUtil;

import java.util.Arrays;
import java.util.List;

public class FacetPivotParam {

    private List<String> fields;

    private String alias;

    /**
     * Arrays.asList wraps the array in a fixed-size list, so adding to or removing from
     * getFields() throws UnsupportedOperationException unless setFields has replaced it.
     */
    public FacetPivotParam(String... fields) {
        this.fields = Arrays.asList(fields);
    }

    public FacetPivotParam(String alias, String... fields) {
        this.alias = alias;
        this.fields = Arrays.asList(fields);
    }

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * With alias cat and fields a and b the result is {!key="cat"} followed by a,b; with no alias
     * it is only the comma-joined fields.
     */
    public String build() {
        StringBuilder sb = new StringBuilder();
        if (this.alias != null) {
            sb.append("{!key=\"" + this.alias + "\"}");
        }
        sb.append(StringUtil.join(this.fields.toArray(), ","));
        return sb.toString();
    }
}
