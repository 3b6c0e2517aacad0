/*
 * Extends the base data-access contract with methods typed to one entity class T, which
 * getEntityClass returns. Reads cover all rows, a page, a Criterion or an id. Writes cover add,
 * update, addOrUpdate and delete, several with an extra SQLInspector overload. Condition overloads
 * parallel the base CriterionCommand row, value and count methods, and Attribute methods read
 * properties through the JPA metamodel. The base string and CriteriaQuery queries reappear here
 * returning T or List<T>.
 */
package com.ixvovio.support.dao.base;

import com.ixvovio.support.model.dto.PaginationArg;
import com.ixvovio.support.model.dto.jpa.SQLInspector;
import com.ixvovio.support.model.dto.jpa.criterion.Condition;
import com.ixvovio.support.model.dto.jpa.criterion.Criterion;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionCommand;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionUpdate;
import com.ixvovio.support.model.dto.jpa.filter.Filters;
import com.ixvovio.support.model.dto.jpa.result.IndexedRow;
import com.ixvovio.support.model.dto.jpa.result.NamedRow;
import com.ixvovio.support.model.dto.jpa.result.ValueList;

import java.util.List;
import java.util.Map;

import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.metamodel.Attribute;

public interface EntityDAO<T> extends BaseDAO {
	List<T> get();
	
	List<T> get(PaginationArg pagination);
	
	List<T> get(PaginationArg pagination, Criterion criterion);
	
	List<T> get(Criterion criterion);
	
	T getUnique(Criterion criterion);
	
	T getUnique(boolean failOnNull, Criterion criterion);
	
	void add(T entity);
	
	void update(T entity);
	
	void add(T entity, SQLInspector inspector);
	
	void update(T entity, SQLInspector inspector);
	
	/**
	 * update(T) returns nothing, but this CriterionUpdate form returns an int.
	 */
	int update(CriterionUpdate criterion);
	
	void addOrUpdate(T entity);
	
	void addOrUpdate(T entity, SQLInspector inspector);
	
	/**
	 * A primitive long argument selects this overload over delete(T) in Java's first resolution
	 * phase. This form returns nothing, while the array, list and Filters forms return an int.
	 */
	void delete(long id);
	
	int delete(final long[] ids);
	
	/**
	 * long[] and Long[] need separate overloads because Java never converts a primitive array to a
	 * boxed one.
	 */
	int delete(final Long[] ids);
	
	int delete(final List<Long> ids);
	
	int delete(Filters filters);
	
	NamedRow getNamedRow(Condition condition);
	
	List<NamedRow> getNamedRows(Condition condition);
	
	List<NamedRow> getNamedRows(PaginationArg pagination, Condition condition);

	<X> X getValue(Criterion criterion);
	
	<X> X getValue(boolean nullable, Condition condition);
	
	IndexedRow getIndexedRow(Condition condition);
	
	List<IndexedRow> getIndexedRows(Condition condition);
	
	List<IndexedRow> getIndexedRows(PaginationArg pagination, Condition condition);
	
	int count(Condition condition);
	
	int count();
	
	<X> X getProperty(Attribute<?, ?> property, Object value, Attribute<?, ?> resultProperty);
	
	<X> X getProperty(Filters filters, Attribute<?, ?> resultProperty);
	
	/**
	 * The result attributes are passed as varargs and come back inside a T, rather than as a
	 * single value as with getProperty.
	 */
	T getProperties(Filters filters, Attribute<?, ?>... resultProperties);
	
	<X> ValueList<X> getPropertyList(final Attribute<?, ?> property, Object value, final Attribute<?, ?> resultProperty);
	
	<X> ValueList<X> getPropertyList(Filters filters, final Attribute<?, ?> resultProperty);
	
	<X> ValueList<X> getValueList(Criterion criterion);
	
	<X> ValueList<X> getValueList(PaginationArg page, Criterion criterion);

	T getEntity(CriterionCommand command);
	
	List<T> getEntities(CriterionCommand criterion);
	
	List<T> getEntities(PaginationArg pagination, CriterionCommand criterion);
		
	T get(long id);
	
	void delete(T entity);
	
	T get(long id, SQLInspector inspector);
	
	void delete(T entity, SQLInspector inspector);
	
	T querySQLEntity(String sql, Map<String, Object> params); 
	
	T querySQLEntity(boolean failOnNull, String sql, Map<String, Object> params);
	
	T querySQLEntity(String sql, Object... params);
	
	T querySQLEntity(boolean failOnNull, String sql, Object... params);
	
	List<T> querySQLEntities(String sql, Object... params);
	
	List<T> querySQLEntities(String sql, Map<String, Object> params);
	
	List<T> querySQLEntities(PaginationArg pagination, String sql, Object... params);
	
	List<T> querySQLEntities(PaginationArg pagination, String sql, Map<String, Object> params);
	
	T queryEntity(String query, Object... params);
	
	T queryEntity(boolean failOnNull, String query, Object... params);
	
	T queryEntity(String query, Map<String, Object> params);
	
	T queryEntity(boolean failOnNull, String query, Map<String, Object> params);
	
	List<T> queryEntities(String query, Object... params);
	
	List<T> queryEntities(PaginationArg pagination, String query, Object... params);
	
	List<T> queryEntities(String query, Map<String, Object> params);
	
	List<T> queryEntities(PaginationArg pagination, String query, Map<String, Object> params);
	
	/**
	 * Unlike the other paged methods, this one takes pagination second. It also takes an int
	 * maxResults, a named-parameter Map and a positional args array, and the interface does not
	 * say how these combine.
	 */
	List<T> queryEntities(TypedQuery<T> query, PaginationArg pagination, int maxResults, Map<String, Object> params, Object[] args);
	
	List<T> queryEntities(final CriteriaQuery<T> criteria, Map<String, Object> params);
	
	List<T> queryEntities(PaginationArg pagination, CriteriaQuery<T> criteria, Map<String, Object> params);
	
	T queryEntity(CriteriaQuery<T> criteria, Map<String, Object> params);
	
	T queryEntity(boolean failOnNull, CriteriaQuery<T> criteria, Map<String, Object> params);
		
	/**
	 * Generics erase T at runtime, so the Class object has to be supplied through this method.
	 */
	Class<T> getEntityClass();
}
