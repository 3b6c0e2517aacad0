/*
 * Two-way hook: save and load each receive an entity, a reflected Field and a value, and return an
 * Object.
 */
package com.ixvovio.support.solr.dto;

import com.ixvovio.support.model.entity.BaseEntity;

import java.lang.reflect.Field;

public interface SolrFieldHandleFunction {

    Object save(BaseEntity entity, Field field, Object value);

    Object load(BaseEntity entity, Field field, Object value);

}
