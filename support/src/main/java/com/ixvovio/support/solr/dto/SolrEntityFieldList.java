/*
 * Ordered, chainable list of SolrEntityField name, value and boost entries that can be looped over
 * with for-each.
 */
package com.ixvovio.support.solr.dto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SolrEntityFieldList implements Iterable<SolrEntityField> {

    private List<SolrEntityField> fields = new ArrayList<SolrEntityField>();

    public SolrEntityFieldList() {
    }

    public SolrEntityFieldList(List<SolrEntityField> fields) {
        // Keeps the caller's list object itself, so later adds here show up in that list and vice
        // versa.
        this.fields = fields;
    }

    public SolrEntityFieldList add(SolrEntityField field) {
        this.fields.add(field);
        return this;
    }

    public SolrEntityFieldList add(String name, Object value, float boost) {
        return add(new SolrEntityField(name, value, boost));
    }

    public SolrEntityFieldList add(String name, Object value) {
        // Without a boost, -1F is stored.
        return add(new SolrEntityField(name, value, -1F));
    }

    @Override
    public Iterator<SolrEntityField> iterator() {
        return fields.iterator();
    }

}
