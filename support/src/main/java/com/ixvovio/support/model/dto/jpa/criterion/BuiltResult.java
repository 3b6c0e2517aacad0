/*
 * Carries the output of Condition.build: whether the query was created as a tuple query, the
 * criteria object itself, and the named parameters collected while its parts were built.
 */
package com.ixvovio.support.model.dto.jpa.criterion;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.criteria.CommonAbstractCriteria;

/**
 * BuiltResult
 */
public class BuiltResult {

    private boolean tuple;
    private CommonAbstractCriteria criteria;
    /**
     * A LinkedHashMap keeps the parameters in insertion order; putting an existing name again
     * replaces its value.
     */
    private LinkedHashMap<String, Object> parameters = new LinkedHashMap<>();

    public BuiltResult(boolean tuple, CommonAbstractCriteria criteria) {
        this.tuple = tuple;
        this.criteria = criteria;
    }

    public boolean isTuple() {
        return tuple;
    }

    public CommonAbstractCriteria getCriteria() {
        return criteria;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    /**
     * Copies every entry in; names already present are overwritten.
     */
    public void putParameterAll(Map<String, Object> parameters) {
        this.parameters.putAll(parameters);
    }

    public void putParameter(String name, Object value) {
        parameters.put(name, value);
    }
}
