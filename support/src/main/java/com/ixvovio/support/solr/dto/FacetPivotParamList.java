/*
 * Ordered, chainable collection of pivot facets; the varargs overloads build a FacetPivotParam
 * from an alias and field names, or from field names alone, and append it.
 */
package com.ixvovio.support.solr.dto;

import java.util.ArrayList;
import java.util.List;

public class FacetPivotParamList {

    private List<FacetPivotParam> params = new ArrayList<FacetPivotParam>();

    public List<FacetPivotParam> getParams() {
        return params;
    }

    public FacetPivotParamList add(FacetPivotParam param) {
        this.params.add(param);
        return this;
    }

    public FacetPivotParamList add(String alias, String... fields) {
        add(new FacetPivotParam(alias, fields));
        return this;
    }

    public FacetPivotParamList add(String... fields) {
        add(new FacetPivotParam(fields));
        return this;
    }

}
