/*
 * Mutable bean pairing a solr field name with its value and boost. The no-argument constructor and
 * setters let code fill the fields one at a time.
 */
package com.ixvovio.support.solr.dto;

/**
 * 实体字段对应的solr字段：名称、值与权重（boots，不大于0时不加权）
 */
public class SolrEntityField {

    private String name;

    private Object value;

    /**
     * The no-argument constructor leaves this at 0, so such a field carries no boost until a
     * positive value is set.
     */
    private float boots;

    public SolrEntityField() {
    }

    public SolrEntityField(String name, Object value, float boots) {
        this.name = name;
        this.value = value;
        this.boots = boots;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public float getBoots() {
        return boots;
    }

    public void setBoots(float boots) {
        this.boots = boots;
    }
}
