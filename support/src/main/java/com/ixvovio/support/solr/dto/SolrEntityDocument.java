/*
 * Pairs a BaseEntity with a SolrEntityFieldList of fields that go with it.
 */
package com.ixvovio.support.solr.dto;

import com.ixvovio.support.model.entity.BaseEntity;

public class SolrEntityDocument {

    public SolrEntityDocument() {
    }

    public SolrEntityDocument(BaseEntity entity, SolrEntityFieldList fieldList) {
        this.entity = entity;
        this.fieldList = fieldList;
    }

    private BaseEntity entity;

    /**
     * It starts as an empty list, so the no-argument form has a usable one; the two-argument
     * constructor replaces it with whatever is passed, null included.
     */
    private SolrEntityFieldList fieldList = new SolrEntityFieldList();

    public BaseEntity getEntity() {
        return entity;
    }

    public void setEntity(BaseEntity entity) {
        this.entity = entity;
    }

    public SolrEntityFieldList getFieldList() {
        return fieldList;
    }

    public void setFieldList(SolrEntityFieldList fieldList) {
        this.fieldList = fieldList;
    }

}
