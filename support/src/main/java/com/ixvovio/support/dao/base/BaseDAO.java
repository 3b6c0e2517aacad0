/*
 * Declares the shared data-access operations without implementing them. Input comes as
 * CriterionCommand objects, strings passed to the methods with SQL in their names, strings passed
 * to the query and execute methods, or JPA CriteriaQuery objects. Results come back as counts,
 * single values, ValueList, NamedRow, IndexedRow, Object arrays or Tuple. String methods bind
 * parameters either as positional varargs or as a Map keyed by name, and each paged list method in
 * this interface takes PaginationArg as its first argument.
 */
package com.ixvovio.support.dao.base;

import com.ixvovio.support.model.dto.PaginationArg;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionCommand;
import com.ixvovio.support.model.dto.jpa.result.IndexedRow;
import com.ixvovio.support.model.dto.jpa.result.NamedRow;
import com.ixvovio.support.model.dto.jpa.result.ValueList;

import java.util.List;
import java.util.Map;

import javax.persistence.Tuple;
import javax.persistence.criteria.CriteriaQuery;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * EntityDAO extends this interface with methods typed to one entity class.
 */
public interface BaseDAO {
	int count(CriterionCommand criterion);
	
	/**
	 * A CriterionCommand argument always selects this overload over the two string-based execute
	 * methods below.
	 */
	int execute(CriterionCommand criterion);
	
	<X> X getValue(CriterionCommand criterion);
	
	<X> ValueList<X> getValueList(CriterionCommand criterion);
	
	<X> ValueList<X> getValueList(PaginationArg pagination, CriterionCommand criterion);
	
	NamedRow getNamedRow(CriterionCommand criterion);
	
	List<NamedRow> getNamedRows(CriterionCommand criterion);
	
	/**
	 * This is the paged counterpart of the plain list method, and the same pairing repeats for
	 * IndexedRow, ValueList and the string and criteria list methods.
	 */
	List<NamedRow> getNamedRows(PaginationArg pagination, CriterionCommand criterion);
	
	IndexedRow getIndexedRow(CriterionCommand criterion);
	
	List<IndexedRow> getIndexedRows(CriterionCommand criterion);
	
	List<IndexedRow> getIndexedRows(PaginationArg pagination, CriterionCommand criterion);
	
	int executeSQL(String sql, Object... params);

	/**
	 * When the second argument is a Map, Java picks this overload over the varargs one, because
	 * fixed-arity matches are tried first. The same holds for every Map and varargs pair below.
	 */
	int executeSQL(String sql, Map<String, Object> params);
	
	int execute(String query, Object... params);

	int execute(String query, Map<String, Object> params);
		
	<X> ValueList<X> querySQLValueList(String sql, Map<String, Object> params);

	<X> ValueList<X> querySQLValueList(String sql, Object... params);
	
	<X> ValueList<X> querySQLValueList(PaginationArg pagination, String sql, Map<String, Object> params);
	
	<X> ValueList<X> querySQLValueList(PaginationArg pagination, String sql, Object... params);

	<X> X querySQLValue(String sql, Map<String, Object> params);
	
	<X> X querySQLValue(boolean failOnNull, String sql, Map<String, Object> params);
	
	<X> X querySQLValue(String sql, Object... params);
	
	<X> X querySQLValue(boolean failOnNull, String sql, Object... params);
	
	/**
	 * A single indexed row is available only with Map parameters, while querySQLNamedRow also has
	 * varargs forms.
	 */
	IndexedRow querySQLIndexedRow(String sql, Map<String, Object> params);
	
	List<IndexedRow> querySQLIndexedRows(String sql, Map<String, Object> params);
	
	List<IndexedRow> querySQLIndexedRows(String sql, Object... params);
	
	List<IndexedRow> querySQLIndexedRows(PaginationArg pagination, String sql, Map<String, Object> params);
	
	List<IndexedRow> querySQLIndexedRows(PaginationArg pagination, String sql, Object... params);
	
	NamedRow querySQLNamedRow(String sql, Map<String, Object> params);

	/**
	 * This overload puts a failOnNull flag ahead of the SQL string, and the overloads without the
	 * flag do not state how an empty result is handled.
	 */
	NamedRow querySQLNamedRow(boolean failOnNull,String sql, Map<String, Object> params);

	NamedRow querySQLNamedRow(String sql, Object... params);

	NamedRow querySQLNamedRow(boolean failOnNull,String sql, Object... params);

	List<NamedRow> querySQLNamedRows(String sql, Object... params);

	List<NamedRow> querySQLNamedRows(String sql, Map<String, Object> params);

	List<NamedRow> querySQLNamedRows(PaginationArg pagination, String sql, Object... params);
	
	List<NamedRow> querySQLNamedRows(PaginationArg pagination, String sql, Map<String, Object> params);

	<X> X queryValue(String query, Map<String, Object> params);
	
	<X> X queryValue(boolean failOnNull, String query, Map<String, Object> params);
	
	<X> X queryValue(String query, Object... params);
	
	<X> X queryValue(boolean failOnNull, String query, Object... params);
	
	<X> ValueList<X> queryValueList(String query, Map<String, Object> params);
	
	<X> ValueList<X> queryValueList(String query, Object... params);
	
	<X> ValueList<X> queryValueList(PaginationArg pagination, String query, Map<String, Object> params);
	
	<X> ValueList<X> queryValueList(PaginationArg pagination, String query, Object... params);
	
	/**
	 * Like querySQLIndexedRow, this single-row method accepts only named parameters.
	 */
	IndexedRow queryIndexedRow(String query, Map<String, Object> params);
	
	List<IndexedRow> queryIndexedRows(String query, Map<String, Object> params);
	
	List<IndexedRow> queryIndexedRows(String query, Object... params);
	
	List<IndexedRow> queryIndexedRows(PaginationArg pagination, String query, Map<String, Object> params);
	
	List<IndexedRow> queryIndexedRows(PaginationArg pagination, String query, Object... params);
			
	<X> X queryValue(CriteriaQuery<Object[]> criteria, Map<String, Object> params);
	
	<X> X queryValue(boolean failOnNull, CriteriaQuery<Object[]> criteria, Map<String, Object> params);
	
	/**
	 * With a CriteriaQuery<Object[]>, JPA returns each row as an array of the selected expressions
	 * in selection order.
	 */
	List<Object[]> query(CriteriaQuery<Object[]> criteria, Map<String, Object> params);
	
	List<Object[]> query(PaginationArg pagination, CriteriaQuery<Object[]> criteria, Map<String, Object> params);
	
	/**
	 * Tuple rows let callers read each selection by alias or by position.
	 */
	List<Tuple> queryTuple(CriteriaQuery<Tuple> criteria, Map<String, Object> params); 
		
	List<Tuple> queryTuple(PaginationArg pagination, CriteriaQuery<Tuple> criteria, Map<String, Object> params); 
	
	Tuple queryTupleUnique(CriteriaQuery<Tuple> criteria, Map<String, Object> params); 
	
	/**
	 * The flag here is named nullable, while the other single-result methods name theirs
	 * failOnNull.
	 */
	Tuple queryTupleUnique(boolean nullable, CriteriaQuery<Tuple> criteria, Map<String, Object> params); 
	
	<X> List<X> queryCriteria(PaginationArg pagination, final int limit, CriteriaQuery<X> criteria, Map<String, Object> params);
	
	SessionFactory getSessionFactory();
	
	/**
	 * Exposing the Hibernate Session and SessionFactory lets callers do work this interface does
	 * not cover.
	 */
	Session getSession();
	
	void flush();
	
	void clear();
}
