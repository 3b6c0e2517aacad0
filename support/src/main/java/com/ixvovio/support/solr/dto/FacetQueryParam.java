/*
 * One facet query: a query string with an optional alias, rendered as a single Solr parameter
 * value.
 */
package com.ixvovio.support.solr.dto;

public class FacetQueryParam {

    private String query;

    private String alias;

    public FacetQueryParam(String query, String alias) {
        this.query = query;
        this.alias = alias;
    }

    public FacetQueryParam(String query) {
        this.query = query;
    }

    /**
     * The SolrQueries is built once here and only the resulting string is kept, so later changes
     * to that SolrQueries object do not reach this facet.
     */
    public FacetQueryParam(SolrQueries queries, String alias) {
        this.query = queries.build();
        this.alias = alias;
    }

    public FacetQueryParam(SolrQueries queries) {
        this.query = queries.build();
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * With query price:[0 TO 10] and alias cheap the result is {!key="cheap"}price:[0 TO 10];
     * without an alias it is the query alone.
     */
    public String build() {
        StringBuilder sb = new StringBuilder();
        if (this.alias != null) {
            sb.append("{!key=\"" + this.alias + "\"}");
        }
        sb.append(this.query);
        return sb.toString();
    }

}
