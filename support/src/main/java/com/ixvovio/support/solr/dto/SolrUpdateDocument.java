/*
 * Builds a Solr atomic-update document. The primary key is stored as a plain field value so Solr
 * can identify the document. Every other field holds a one-entry map from an atomic operation name
 * ("set", "add", "remove", "removeregex" or "inc") to its value. Because each call replaces the
 * field through setField, only the last operation on a given field is kept.
 */
package com.ixvovio.support.solr.dto;

import com.ixvovio.support.model.constant.Config;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.solr.common.SolrInputDocument;

/**
 * solr更新文档对象
 */
public class SolrUpdateDocument extends SolrInputDocument {

    /**
     * The key field name comes from the "solr.primaryKey" configuration entry.
     */
    public SolrUpdateDocument(Object pk) {
        this(Config.get("solr.primaryKey"), pk);
    }

    public SolrUpdateDocument(String primaryKeyName, Object pk) {
        // An empty field-name array creates an empty document. The primary key is then added
        // without an operation map.
        super(new String[0]);
        super.setField(primaryKeyName, pk);
    }

    /**
     * A "set" with a null value, which Solr atomic updates treat as removing the field.
     */
    public SolrUpdateDocument del(String fieldName) {
        return setValue(fieldName, null);
    }

    /**
     * A varargs call with several values stores the array itself as the map value. Java's overload
     * resolution sends a single argument to the Object overload instead.
     */
    public SolrUpdateDocument set(String fieldName, Object... value) {
        return setValue(fieldName, value);
    }

    public SolrUpdateDocument set(String fieldName, Collection<Object> value) {
        return setValue(fieldName, value);
    }

    public SolrUpdateDocument set(String fieldName, Object value) {
        return setValue(fieldName, value);
    }

    /**
     * setField replaces any earlier entry for the field. Calling add and then set on the same
     * field keeps only the set.
     */
    private SolrUpdateDocument setValue(String fieldName, Object value) {
        super.setField(fieldName, createMap("set", value));
        return this;
    }

    public SolrUpdateDocument add(String fieldName, Object... value) {
        return addValue(fieldName, value);
    }

    public SolrUpdateDocument add(String fieldName, Collection<Object> value) {
        return addValue(fieldName, value);
    }

    public SolrUpdateDocument add(String fieldName, Object value) {
        return addValue(fieldName, value);
    }

    private SolrUpdateDocument addValue(String fieldName, Object value) {
        super.setField(fieldName, createMap("add", value));
        return this;
    }

    public SolrUpdateDocument remove(String fieldName, Object... value) {
        return removeValue(fieldName, value);
    }

    public SolrUpdateDocument remove(String fieldName, Collection<Object> value) {
        return removeValue(fieldName, value);
    }

    public SolrUpdateDocument remove(String fieldName, Object value) {
        return removeValue(fieldName, value);
    }

    private SolrUpdateDocument removeValue(String fieldName, Object value) {
        super.setField(fieldName, createMap("remove", value));
        return this;
    }

    public SolrUpdateDocument removeregex(String fieldName, Object... value) {
        return removeregexValue(fieldName, value);
    }

    public SolrUpdateDocument removeregex(String fieldName, Collection<Object> value) {
        return removeregexValue(fieldName, value);
    }

    public SolrUpdateDocument removeregex(String fieldName, Object value) {
        return removeregexValue(fieldName, value);
    }

    private SolrUpdateDocument removeregexValue(String fieldName, Object value) {
        super.setField(fieldName, createMap("removeregex", value));
        return this;
    }

    /**
     * The value is stored unchanged as the increment.
     */
    public SolrUpdateDocument inc(String fieldName, Object value) {
        super.setField(fieldName, createMap("inc", value));
        return this;
    }

    /**
     * An enum value is stored as its name(). Enums inside an array or collection are left
     * unconverted.
     */
    private static Map<String, Object> createMap(String method, Object value) {
        Map<String, Object> map = new HashMap<>();
        if (value != null && value.getClass().isEnum()) {
            value = ((Enum) value).name();
        }
        map.put(method, value);
        return map;
    }

}
