/*
 * Builds a Solr search as two SolrQueries trees, one for the main query and one for filters, plus
 * an ordered list of sorts. Factories, constructors, adders and logic methods all forward to one
 * of those trees and return this criterion, so calls chain. Once the criterion is assembled,
 * buildQuery, buildFilter and buildSort render each part as a string. The overloads taking a JPA
 * metamodel Attribute mirror those taking a field name string.
 */
package com.ixvovio.support.solr.dto;

import com.ixvovio.support.solr.enums.SolrOperator;
import com.ixvovio.support.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.metamodel.Attribute;

public class SolrCriterion {

    //-----------------------------------------------------------------------------------
    // The Field
    //-----------------------------------------------------------------------------------

    private List<Sort> sorts = new ArrayList<Sort>();

    /**
     * Sorts are appended in call order and buildSort keeps that order, so the first sort added is
     * the primary one; an empty call adds nothing.
     */
    public SolrCriterion addSort(Sort... sorts) {
        for (Sort sort : sorts) {
            this.sorts.add(sort);
        }
        return this;
    }

    public List<Sort> getSorts() {
        return sorts;
    }

    /**
     * The two trees differ only in the flag passed to SolrQueries.Get, and both are created before
     * any constructor body runs, which lets the constructors add to them.
     */
    private SolrQueries queries = SolrQueries.Get(true);

    private SolrQueries filters = SolrQueries.Get(false);


    public SolrQueries getQueries() {
        return queries;
    }

    public SolrQueries getFilters() {
        return filters;
    }


    //-----------------------------------------------------------------------------------
    // The Factory
    //-----------------------------------------------------------------------------------

    public static SolrCriterion Get() {
        // This and every Get overload below call the constructor with the same parameters and
        // return the new criterion, ready for chained calls.
        return new SolrCriterion();
    }

    public static SolrCriterion Get(SolrQueryMerge... merges) {
        return new SolrCriterion(merges);
    }

    public static SolrCriterion Get(String attribute, Object value) {
        return new SolrCriterion(attribute, value);
    }

    public static SolrCriterion Get(SolrOperator operator, String attribute, Object... values) {
        return new SolrCriterion(operator, attribute, values);
    }

    /**
     * A boost followed by an attribute and a single value also means EQ; the four-argument form
     * names the operator instead.
     */
    public static SolrCriterion Get(float boost, String attribute, Object value) {
        return new SolrCriterion(boost, attribute, value);
    }

    public static SolrCriterion Get(float boost, SolrOperator operator, String attribute, Object... values) {
        return new SolrCriterion(boost, operator, attribute, values);
    }

    public static SolrCriterion Get(Attribute<?, ?> attribute, Object value) {
        return new SolrCriterion(attribute, value);
    }

    public static SolrCriterion Get(SolrOperator operator, Attribute<?, ?> attribute, Object... values) {
        return new SolrCriterion(operator, attribute, values);
    }

    public static SolrCriterion Get(float boost, Attribute<?, ?> attribute, Object value) {
        return new SolrCriterion(boost, attribute, value);
    }

    public static SolrCriterion Get(float boost, SolrOperator operator, Attribute<?, ?> attribute, Object... values) {
        return new SolrCriterion(boost, operator, attribute, values);
    }

    //-----------------------------------------------------------------------------------
    // The constructor
    //-----------------------------------------------------------------------------------

    public SolrCriterion() {
    }

    /**
     * The merges go into the main query tree, just as add(SolrQueryMerge...) would place them.
     */
    public SolrCriterion(SolrQueryMerge... merges) {
        add(merges);
    }

    /**
     * Single-value forms default to SolrOperator.EQ and then, through the operator constructor, to
     * a boost of -1, so ("status", 1) ends as add(-1F, EQ, "status", [1]).
     */
    public SolrCriterion(String attribute, Object value) {
        this(SolrOperator.EQ, attribute, value);
    }

    public SolrCriterion(Attribute<?, ?> attribute, Object value) {
        this(SolrOperator.EQ, attribute, value);
    }

    public SolrCriterion(float boost, String attribute, Object value) {
        this(boost, SolrOperator.EQ, attribute, value);
    }

    public SolrCriterion(float boost, Attribute<?, ?> attribute, Object value) {
        this(boost, SolrOperator.EQ, attribute, value);
    }

    /**
     * Here -1 is an int widened to float, so the call reaches the boost-first constructor;
     * SolrEntityFieldList stores the same value when no boost is given.
     */
    public SolrCriterion(SolrOperator operator, Attribute<?, ?> attribute, Object... values) {
        this(-1, operator, attribute, values);
    }

    public SolrCriterion(SolrOperator operator, String attribute, Object... values) {
        this(-1, operator, attribute, values);
    }

    /**
     * Every single-attribute constructor ends here or in the String twin below, putting exactly
     * one SolrQuery with an explicit operator and boost into the main query tree.
     */
    public SolrCriterion(float boost, SolrOperator operator, Attribute<?, ?> attribute, Object... values) {
        add(boost, operator, attribute, values);
    }

    public SolrCriterion(float boost, SolrOperator operator, String attribute, Object... values) {
        add(boost, operator, attribute, values);
    }

    //-----------------------------------------------------------------------------------
    // The query adder
    //-----------------------------------------------------------------------------------

    public SolrCriterion add(Attribute<?, ?> attribute, Object values) {
        // Unlike the constructors, the operator-free adders use SolrQuery's own
        // attribute-and-value constructors instead of supplying EQ and -1, so any defaults come
        // from SolrQuery.
        queries.add(new SolrQuery(attribute, values));
        return this;
    }

    public SolrCriterion add(String attribute, Object values) {
        queries.add(new SolrQuery(attribute, values));
        return this;
    }

    public SolrCriterion add(float boost, Attribute<?, ?> attribute, Object values) {
        queries.add(new SolrQuery(boost, attribute, values));
        return this;
    }

    public SolrCriterion add(float boost, String attribute, Object values) {
        queries.add(new SolrQuery(boost, attribute, values));
        return this;
    }

    /**
     * The operator forms take values as varargs, so several values travel together into one
     * SolrQuery.
     */
    public SolrCriterion add(float boost, SolrOperator operator, Attribute<?, ?> attribute, Object... values) {
        queries.add(new SolrQuery(boost, operator, attribute, values));
        return this;
    }

    public SolrCriterion add(float boost, SolrOperator operator, String attribute, Object... values) {
        queries.add(new SolrQuery(boost, operator, attribute, values));
        return this;
    }

    public SolrCriterion add(SolrOperator operator, Attribute<?, ?> attribute, Object... values) {
        queries.add(new SolrQuery(operator, attribute, values));
        return this;
    }

    public SolrCriterion add(SolrOperator operator, String attribute, Object... values) {
        queries.add(new SolrQuery(operator, attribute, values));
        return this;
    }

    public SolrCriterion add(SolrQueryMerge... merges) {
        // Already-built merges are handed to the main tree unchanged.
        queries.add(merges);
        return this;
    }


    //-----------------------------------------------------------------------------------
    // The query logics
    //-----------------------------------------------------------------------------------

    public SolrCriterion or(SolrQueryMerge... merges) {
        // Grouping is left to SolrQueries.or; this criterion only forwards the merges to its main
        // tree and returns itself.
        queries.or(merges);
        return this;
    }

    public SolrCriterion or(float boost, SolrQueryMerge... merges) {
        // The boosted forms pass the boost to SolrQueries together with the group.
        queries.or(boost, merges);
        return this;
    }

    public SolrCriterion and(SolrQueryMerge... merges) {
        queries.and(merges);
        return this;
    }

    public SolrCriterion and(float boost, SolrQueryMerge... merges) {
        queries.and(boost, merges);
        return this;
    }

    public SolrCriterion not(SolrQueryMerge merge) {
        // not accepts a single merge rather than varargs.
        queries.not(merge);
        return this;
    }

    public SolrCriterion not(float boost, SolrQueryMerge merge) {
        queries.not(boost, merge);
        return this;
    }

    //-----------------------------------------------------------------------------------
    // The filter adder
    //-----------------------------------------------------------------------------------

    public SolrCriterion addFilter(Attribute<?, ?> attribute, Object values) {
        // Each addFilter overload matches an add overload but writes to the filter tree, whose
        // string comes from buildFilter instead of buildQuery.
        filters.add(new SolrQuery(attribute, values));
        return this;
    }

    public SolrCriterion addFilter(String attribute, Object values) {
        filters.add(new SolrQuery(attribute, values));
        return this;
    }

    public SolrCriterion addFilter(float boost, Attribute<?, ?> attribute, Object values) {
        filters.add(new SolrQuery(boost, attribute, values));
        return this;
    }

    public SolrCriterion addFilter(float boost, String attribute, Object values) {
        filters.add(new SolrQuery(boost, attribute, values));
        return this;
    }

    public SolrCriterion addFilter(float boost, SolrOperator operator, Attribute<?, ?> attribute, Object... values) {
        filters.add(new SolrQuery(boost, operator, attribute, values));
        return this;
    }

    public SolrCriterion addFilter(float boost, SolrOperator operator, String attribute, Object... values) {
        filters.add(new SolrQuery(boost, operator, attribute, values));
        return this;
    }

    public SolrCriterion addFilter(SolrOperator operator, Attribute<?, ?> attribute, Object... values) {
        filters.add(new SolrQuery(operator, attribute, values));
        return this;
    }

    public SolrCriterion addFilter(SolrOperator operator, String attribute, Object... values) {
        filters.add(new SolrQuery(operator, attribute, values));
        return this;
    }

    public SolrCriterion addFilter(SolrQueryMerge... merges) {
        filters.add(merges);
        return this;
    }


    //-----------------------------------------------------------------------------------
    // The filter logics
    //-----------------------------------------------------------------------------------

    public SolrCriterion orFilter(SolrQueryMerge... merges) {
        // The filter logic methods forward to the same SolrQueries operations as or, and and not,
        // applied to the filter tree.
        filters.or(merges);
        return this;
    }

    public SolrCriterion orFilter(float boost, SolrQueryMerge... merges) {
        filters.or(boost, merges);
        return this;
    }

    public SolrCriterion andFilter(SolrQueryMerge... merges) {
        filters.and(merges);
        return this;
    }

    public SolrCriterion andFilter(float boost, SolrQueryMerge... merges) {
        filters.and(boost, merges);
        return this;
    }

    public SolrCriterion notFilter(SolrQueryMerge merge) {
        filters.not(merge);
        return this;
    }

    public SolrCriterion notFilter(float boost, SolrQueryMerge merge) {
        filters.not(boost, merge);
        return this;
    }

    //-----------------------------------------------------------------------------------
    // The query builder
    //-----------------------------------------------------------------------------------

    public String buildQuery() {
        // Each build renders the tree as it stands at that moment, so anything added afterwards
        // needs a fresh build.
        return queries.build();
    }

    public String buildFilter() {
        return filters.build();
    }

    public String buildSort() {
        // Sorts are joined with commas in insertion order; when none were added, an empty list is
        // joined.
        return StringUtil.join(sorts, ",");
    }

}
