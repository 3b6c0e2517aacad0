/*
 * Ordered collection of facet queries plus offset and limit settings; every add overload wraps its
 * arguments in a FacetQueryParam, appends it and returns this list for chaining.
 */
package com.ixvovio.support.solr.dto;

import com.ixvovio.support.model.constant.Config;

import java.util.ArrayList;
import java.util.List;

public class FacetQueryParamList {

    private int offset;
    private int limit;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Offset and limit start from the Config keys named here; the setters can replace them
     * afterwards.
     */
    public FacetQueryParamList() {
        offset = Config.getIntValue("solr.facet.pivot.offset");
        limit = Config.getIntValue("solr.facet.pivot.limit");
    }

    private List<FacetQueryParam> params = new ArrayList<FacetQueryParam>();

    public List<FacetQueryParam> getParams() {
        return params;
    }

    public FacetQueryParamList add(FacetQueryParam param) {
        params.add(param);
        return this;
    }

    public FacetQueryParamList add(String query, String alias) {
        params.add(new FacetQueryParam(query, alias));
        return this;
    }

    public FacetQueryParamList add(String query) {
        params.add(new FacetQueryParam(query));
        return this;
    }

    /**
     * The SolrQueries forms build the query string at once through FacetQueryParam, so later edits
     * to that SolrQueries are not seen.
     */
    public FacetQueryParamList add(SolrQueries queries, String alias) {
        params.add(new FacetQueryParam(queries, alias));
        return this;
    }

    public FacetQueryParamList add(SolrQueries queries) {
        params.add(new FacetQueryParam(queries));
        return this;
    }

}
