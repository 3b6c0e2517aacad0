/*
 * Runs native SQL, HQL and JPA criteria statements against the Hibernate session bound to the
 * caller's context, with either positional arguments or a map of named parameters. The public
 * overloads only pick a result shape and forward to a few shared routines. Native and HQL updates
 * end in executeUpdate. Native and HQL reads end in queryIndexedRows, native reads keyed by column
 * name end in queryNamedRows, and criteria reads end in queryCriteria. Each routine applies
 * optional paging, binds parameters through the shared setParameter helpers, fetches the matching
 * rows and reshapes them by a ResultSingleLimitStrategy or an integer uniqueness code, throwing
 * DataQueryException when the row or column count does not fit; the only state is the session
 * factory given at construction.
 */
package com.ixvovio.support.dao.base;

import com.ixvovio.support.exception.DataQueryException;
import com.ixvovio.support.model.dto.PaginationArg;
import com.ixvovio.support.model.dto.jpa.result.IndexedRow;
import com.ixvovio.support.model.dto.jpa.result.NamedRow;
import com.ixvovio.support.model.dto.jpa.result.ValueList;
import com.ixvovio.support.model.enums.jpa.ResultSingleLimitStrategy;
import com.ixvovio.support.util.Convert;
import com.ixvovio.support.util.Log;
import com.ixvovio.support.util.Util;
import org.springframework.lang.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;
import javax.persistence.Tuple;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaQuery;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.NativeQuery;
import org.hibernate.transform.Transformers;

/**
 * Subclasses reach the shared routines through its protected members: queryIndexedRows,
 * queryNamedRows, querySQLNamedRows, the two-form setParameter and validateNull.
 */
public class HibernateBaseDAO {
	/**
	 * Never reassigned after construction; every call asks it for the current session instead of
	 * keeping a session of its own.
	 */
	private SessionFactory sessionFactory;

	public HibernateBaseDAO(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
	
	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}
	
	public Session getSession() {
		// getCurrentSession returns the session that Hibernate's configured current-session
		// context holds, so all operations share the caller's session and this class never opens
		// or closes one.
		return this.sessionFactory.getCurrentSession();
	}

	/**
	 * 执行原生sql
	 * @param sql 示例 ： "update user set active=0 where user.id = ?"
	 * @param params 参数1,参数2
	 * @return affected row (数据库影响行数)
	 */
	public int executeSQL(String sql, Object...params) {
		// Passing null as the map leaves only the positional values to bind; with no varargs
		// given, params is an empty array and nothing is bound.
		return executeSQL(sql, null, params);
	}

	/**
	 * 执行原生sql
	 * @param sql 示例 ： "update user set active=0 where user.id = :id"
	 * @param paramMap map{id : 参数}
	 * @return affected row (数据库影响行数)
	 */
	public int executeSQL(String sql, Map<String, Object> paramMap) {
		// A null positional array leaves only the named parameters to bind.
		return executeSQL(sql, paramMap, null);
	}

	private int executeSQL(String sql, Map<String, Object> paramMap, Object[] params){
		// A NativeQuery makes setParameter bind positional values starting at index 1.
		NativeQuery q = getSession().createNativeQuery(sql);
		setParameter(q, paramMap, params);
		// Under JPA, executeUpdate throws TransactionRequiredException when no transaction is
		// active, so callers must run inside one.
		int row = q.executeUpdate();
		Log.debug("execute sql: {" + sql + "} - effect " + row + " row data .");
		return row;
	}

	/**
	 * 执行原hql修改语句
	 * @param hql 示例： "update User u set u.active=false where u.id = ?"
	 * @param params 参数"1234"
	 * @return affected row (数据库影响行数)
	 */
	public int execute(String hql, Object...params) {
		return execute(hql, null, params);
	}

	/**
	 * 执行原hql修改语句
	 * @param hql 示例： "update User u set u.active=false where u.id = :id"
	 * @param paramMap "id"，"1234"
	 * @return affected row (数据库影响行数)
	 */
	public int execute(String hql, Map<String, Object> paramMap) {
		return execute(hql, paramMap, null);
	}

	private int execute(String hql, Map<String, Object> paramMap, Object[] params){
		// An HQL query is not a NativeQuery, so positional values are bound starting at index 0.
		Query q = getSession().createQuery(hql);
		setParameter(q, paramMap, params);
		int row = q.executeUpdate();
		Log.debug("execute hql: {" + hql + "} - effect " + row + " row data .");
		return row;
	}

	/**
	 *
	 * @param sql
	 * @param paramMap
	 * @param <X>
	 * @return get X's list'
	 */
	public <X> ValueList<X> querySQLValueList(String sql, Map<String, Object> paramMap) {
		// LIST_SINGLE_VALUE makes the shared routine return a ValueList of column 0 from each row;
		// the raw cast is unchecked, so X is not verified against the column type.
		return (ValueList)querySQLIndexedRows(null, ResultSingleLimitStrategy.LIST_SINGLE_VALUE, sql, paramMap, null);
	}

	/**
	 * @param sql
	 * @param params 1,2
	 * @param <X>
	 * @return get X's list
	 */
	public <X> ValueList<X> querySQLValueList(String sql, Object... params) {
		return (ValueList)querySQLIndexedRows(null, ResultSingleLimitStrategy.LIST_SINGLE_VALUE, sql, null, params);
	}


	/**
	 * Unlike the row-list overloads, the paged value-list variants do not call validateNull, so a
	 * null page here simply means no paging.
	 */
	public <X> ValueList<X> querySQLValueList(PaginationArg page, String sql, Map<String, Object> paramMap) {
		return (ValueList)querySQLIndexedRows(page, ResultSingleLimitStrategy.LIST_SINGLE_VALUE, sql, paramMap, null);
	}

	/**
	 * @param page
	 * @param params 1,2
	 * @param <X>
	 * @return
	 */
	public <X> ValueList<X> querySQLValueList(PaginationArg page, String sql, Object... params) {
		return (ValueList)querySQLIndexedRows(page, ResultSingleLimitStrategy.LIST_SINGLE_VALUE, sql, null, params);
	}
	
	public <X> X querySQLValue(String sql, Map<String, Object> paramMap) {
		return querySQLValue(false, sql, paramMap);
	}

	public <X> X querySQLValue(boolean required, String sql, Map<String, Object> paramMap) {
		// The boolean picks between the first value of a SINGLE_ROW_REQUIRED row (throws when there
		// are no rows) and SINGLE_VALUE (null when there are no rows). More than one row always throws.
		return (X) (required ? querySQLIndexedRow(true, sql, paramMap).get(0) : querySQLIndexedRows(null, ResultSingleLimitStrategy.SINGLE_VALUE, sql, paramMap, null));
	}

	/**
	 * @param sql
	 * @param params 1,2
	 * @param <X>
	 * @return
	 */
	public <X> X querySQLValue(String sql, Object...params) {
		return querySQLValue(false,sql, params);
	}

	public <X> X querySQLValue(boolean required, String sql, Object...params) {
		// In the required branch column 0 is taken without checking the column count, while
		// SINGLE_VALUE throws when the row has more than one column.
		return (X) (required ? querySQLIndexedRow(true, sql, params).get(0) : querySQLIndexedRows(null, ResultSingleLimitStrategy.SINGLE_VALUE, sql, null, params));
	}
	
	public IndexedRow querySQLIndexedRow(String sql, Map<String, Object> paramMap) {
		return querySQLIndexedRow(false, sql, paramMap);
	}
	
	public IndexedRow querySQLIndexedRow(boolean required, String sql, Map<String, Object> paramMap) {
		// SINGLE_ROW returns null for no rows and SINGLE_ROW_REQUIRED throws DataQueryException;
		// both throw when more than one row matches.
		return (IndexedRow) querySQLIndexedRows(null, required ? ResultSingleLimitStrategy.SINGLE_ROW_REQUIRED : ResultSingleLimitStrategy.SINGLE_ROW, sql, paramMap, null);
	}

	/**
	 * @param sql
	 * @param params 1,2
	 * @return
	 */
	public IndexedRow querySQLIndexedRow(String sql, Object...params) {
		return querySQLIndexedRow(false, sql, params);
	}
	
	public IndexedRow querySQLIndexedRow(boolean required, String sql, Object...params) {
		return (IndexedRow) querySQLIndexedRows(null, required ? ResultSingleLimitStrategy.SINGLE_ROW_REQUIRED : ResultSingleLimitStrategy.SINGLE_ROW, sql, null, params);
	}

	public List<IndexedRow> querySQLIndexedRows(String sql, Map<String, Object> paramMap) {
		return (List<IndexedRow>)querySQLIndexedRows(null, ResultSingleLimitStrategy.NONE, sql, paramMap, null);
	}

	/**
	 * @param sql
	 * @param params 1,2
	 * @return
	 */
	public List<IndexedRow> querySQLIndexedRows(String sql, Object...params) {
		return (List<IndexedRow>)querySQLIndexedRows(null, ResultSingleLimitStrategy.NONE, sql, null, params);
	}

	public List<IndexedRow> querySQLIndexedRows(PaginationArg page, String sql, Map<String, Object> paramMap) {
		// Paged row lists reject a null page with NullPointerException before any query is built.
		validateNull(page);
		return (List<IndexedRow>)querySQLIndexedRows(page, ResultSingleLimitStrategy.NONE, sql, paramMap, null);
	}

	/**
	 *
	 * @param page
	 * @param sql
	 * @param params 1,2
	 * @return
	 */
	public List<IndexedRow> querySQLIndexedRows(PaginationArg page, String sql, Object...params) {
		validateNull(page);
		return (List<IndexedRow>)querySQLIndexedRows(page, ResultSingleLimitStrategy.NONE, sql, null, params);
	}

	private Object querySQLIndexedRows(PaginationArg page, ResultSingleLimitStrategy singleStrategy, String sql, Map<String, Object> paramMap, Object[] params) {
		NativeQuery q = getSession().createNativeQuery(sql);
		return queryIndexedRows(q, page, singleStrategy, paramMap, params);
	}

	public NamedRow querySQLNamedRow(String sql, Map<String, Object> paramMap) {
		return querySQLNamedRow(false, sql, paramMap);
	}
	
	public NamedRow querySQLNamedRow(boolean required, String sql, Map<String, Object> paramMap) {
		// Rows come back keyed by column alias; an empty or multi-row result gives null or an
		// exception exactly as in the indexed variant.
		return (NamedRow) querySQLNamedRows(null, required ? ResultSingleLimitStrategy.SINGLE_ROW_REQUIRED : ResultSingleLimitStrategy.SINGLE_ROW, sql, paramMap, null);
	}

	/**
	 * @param sql
	 * @param params 1,2
	 * @return
	 */
	public NamedRow querySQLNamedRow(String sql, Object...params) {
		return querySQLNamedRow(false, sql, params);
	}
	
	public NamedRow querySQLNamedRow(boolean required, String sql, Object...params) {
		return (NamedRow) querySQLNamedRows(null, required ? ResultSingleLimitStrategy.SINGLE_ROW_REQUIRED : ResultSingleLimitStrategy.SINGLE_ROW, sql, null, params);
	}

	/**
	 * @param sql
	 * @param params 1,2
	 * @return
	 */
	public List<NamedRow> querySQLNamedRows(String sql, Object...params) {
		return (List<NamedRow>)querySQLNamedRows(null, ResultSingleLimitStrategy.NONE, sql, null, params);
	}

	public List<NamedRow> querySQLNamedRows(String sql, Map<String, Object> paramMap) {
		return (List<NamedRow>) querySQLNamedRows(null, ResultSingleLimitStrategy.NONE, sql, paramMap, null);
	}

	/**
	 *
	 * @param page
	 * @param sql
	 * @param params 1,2
	 * @return
	 */
	public List<NamedRow> querySQLNamedRows(PaginationArg page, String sql, Object... params) {
		validateNull(page);
		return (List<NamedRow>)querySQLNamedRows(page, ResultSingleLimitStrategy.NONE, sql, null, params);
	}

	public List<NamedRow> querySQLNamedRows(PaginationArg page, String sql, Map<String, Object> paramMap) {
		validateNull(page);
		return (List<NamedRow>)querySQLNamedRows(page, ResultSingleLimitStrategy.NONE, sql, paramMap, null);
	}

	protected Object querySQLNamedRows(PaginationArg page, ResultSingleLimitStrategy singleStrategy, String sql, Map<String, Object>paramMap, Object[] params) {
		NativeQuery q = getSession().createNativeQuery(sql);
		// queryNamedRows takes a NativeQuery because it installs a Hibernate result transformer on
		// it.
		return queryNamedRows(q, page, singleStrategy, paramMap, params);
	}

	/**
	 * hql
	 */
	
	public <X> X queryValue(String hql, Map<String, Object> paramMap) {
		return queryValue(false, hql, paramMap);
	}

	public <X> X queryValue(boolean required, String hql, Map<String, Object> paramMap) {
		// Worked case: "select u.name from User u where u.id = ?" with no matching user gives null
		// when required is false and DataQueryException when it is true.
		return (X) (required ? queryIndexedRow(true, hql, paramMap).get(0) : queryIndexedRows(null, ResultSingleLimitStrategy.SINGLE_VALUE, hql, paramMap, null));
	}

	/**
	 *
	 * @param hql
	 * @param params 1,2
	 * @param <X>
	 * @return
	 */
	public <X> X queryValue(String hql, Object...params) {
		return queryValue(false, hql, params);
	}

	public <X> X queryValue(boolean required, String hql, Object...params) {
		return (X) (required ? queryIndexedRow(true, hql, params).get(0) : queryIndexedRows(null, ResultSingleLimitStrategy.SINGLE_VALUE, hql, null, params));
	}

	public <X> ValueList<X> queryValueList(String hql, Map<String, Object> paramMap) {
		// HQL value lists go through the same LIST_SINGLE_VALUE branch as native ones.
		return (ValueList)queryIndexedRows(null, ResultSingleLimitStrategy.LIST_SINGLE_VALUE, hql, paramMap, null);
	}

	/**
	 *
	 * @param hql
	 * @param params 1,2
	 * @param <X>
	 * @return
	 */
	public <X> ValueList<X> queryValueList(String hql, Object... params) {
		return (ValueList)queryIndexedRows(null, ResultSingleLimitStrategy.LIST_SINGLE_VALUE, hql, null, params);
	}

	/**
	 * page may be null here; only the row-list overloads validate it.
	 */
	public <X> ValueList<X> queryValueList(PaginationArg page, String hql, Map<String, Object> paramMap) {
		return (ValueList)queryIndexedRows(page, ResultSingleLimitStrategy.LIST_SINGLE_VALUE, hql, paramMap, null);
	}

	/**
	 *
	 * @param page
	 * @param hql
	 * @param params 1,2
	 * @param <X>
	 * @return
	 */
	public <X> ValueList<X> queryValueList(PaginationArg page, String hql, Object... params) {
		return (ValueList)queryIndexedRows(page, ResultSingleLimitStrategy.LIST_SINGLE_VALUE, hql, null, params);
	}

	public IndexedRow queryIndexedRow(String hql, Map<String, Object> paramMap) {
		return queryIndexedRow( false, hql, paramMap);
	}

	public IndexedRow queryIndexedRow(boolean required, String hql, Map<String, Object> paramMap) {
		return (IndexedRow) queryIndexedRows(null, required ? ResultSingleLimitStrategy.SINGLE_ROW_REQUIRED : ResultSingleLimitStrategy.SINGLE_ROW, hql, paramMap, null);
	}

	/**
	 *
	 * @param hql
	 * @param params 1,2
	 * @return
	 */
	public IndexedRow queryIndexedRow(String hql, Object...params) {
		return queryIndexedRow(false, hql, params);
	}

	public IndexedRow queryIndexedRow(boolean required, String hql, Object... params) {
		return (IndexedRow) queryIndexedRows(null, required ? ResultSingleLimitStrategy.SINGLE_ROW_REQUIRED : ResultSingleLimitStrategy.SINGLE_ROW, hql, null, params);
	}

	public List<IndexedRow> queryIndexedRows(String hql, Map<String, Object> paramMap) {
		return (List<IndexedRow>)queryIndexedRows(null, ResultSingleLimitStrategy.NONE, hql, paramMap, null);
	}

	/**
	 *
	 * @param hql
	 * @param params 1,2
	 * @return
	 */
	public List<IndexedRow> queryIndexedRows(String hql, Object...params) {
		return (List<IndexedRow>)queryIndexedRows(null, ResultSingleLimitStrategy.NONE, hql, null, params);
	}

	public List<IndexedRow> queryIndexedRows(PaginationArg page, String hql, Map<String, Object> paramMap) {
		validateNull(page);
		return (List<IndexedRow>)queryIndexedRows(page, ResultSingleLimitStrategy.NONE, hql, paramMap, null);
	}

	/**
	 *
	 * @param page
	 * @param hql
	 * @param params 1,2
	 * @return
	 */
	public List<IndexedRow> queryIndexedRows(PaginationArg page, String hql, Object... params) {
		validateNull(page);
		return (List<IndexedRow>)queryIndexedRows(page, ResultSingleLimitStrategy.NONE, hql, null, params);
	}

	protected Object queryIndexedRows(PaginationArg page, ResultSingleLimitStrategy singleStrategy, String hql, Map<String, Object> paramMap, Object[] params) {
		Query q = getSession().createQuery(hql);
		return queryIndexedRows(q, page, singleStrategy, paramMap, params);
	}

	/**
	 *
	 * @param q
	 * @param page
	 * @param singleStrategy
	 * @param paramMap
	 * @param params
	 * @return
	 * @throws RuntimeException
	 */
	protected Object queryIndexedRows(Query q, PaginationArg page, ResultSingleLimitStrategy singleStrategy, Map<String, Object> paramMap, Object[] params) {

		// pagination
		if (page != null) {
			// Paging is applied before execution, so the strategy checks below see only this page;
			// for example start 20 and limit 10 returns at most rows 21 to 30.
			q.setFirstResult(page.getStart());
			q.setMaxResults(page.getLimit());
		}
		setParameter(q, paramMap, params);
		// The whole result is read by getResultList and each row converted to an IndexedRow before
		// any strategy check, so a single-row strategy still loads every match.
		List<IndexedRow> result = (List<IndexedRow>) Convert.convertToCollection(q.getResultList(), ArrayList.class, IndexedRow.class);
		switch (singleStrategy) {
			case NONE:
				return result;
			case SINGLE_ROW:
			case SINGLE_ROW_REQUIRED:
				// More than one row fails for the required variant too; the message names
				// SINGLE_ROW in both cases.
				if (result.size() > 1)
					throw new DataQueryException(ResultSingleLimitStrategy.SINGLE_ROW + "查询只能有单行值");
				if (result.size() == 0) {
					// An empty result is the only point where the two single-row strategies
					// differ.
					if (singleStrategy == ResultSingleLimitStrategy.SINGLE_ROW) {
						return null;
					} else {
						throw new DataQueryException(ResultSingleLimitStrategy.SINGLE_ROW_REQUIRED + "查询只能有单行值且至少有一行值");
					}
				}
				else return result.get(0);
			case SINGLE_VALUE:
				// SINGLE_VALUE needs at most one row with at most one column: one row [42] returns
				// 42, no rows or an empty row return null, and a row [42, "a"] throws.
				if (result.size() > 1) throw new DataQueryException(ResultSingleLimitStrategy.SINGLE_ROW + "查询只能有单个值");
				if (result.size() == 0) return null;
				IndexedRow row = result.get(0);
				if (row.size() == 0) return null;
				if (row.size() > 1) throw new DataQueryException(ResultSingleLimitStrategy.SINGLE_ROW + "查询只能有单个值");
				return row.get(0);
			case LIST_SINGLE_VALUE:
				// The empty statement lets an empty result fall through to an empty ValueList;
				// only the first row's width is checked, so later rows are not checked and give
				// only their column 0.
				if (result.size() == 0); // allow empty result
				else {
					if (result.get(0).size() != 1) throw new DataQueryException(ResultSingleLimitStrategy.LIST_SINGLE_VALUE + "查询每行仅能是单值且必须有一个值");
				}
				ValueList<Object> list = new ValueList<>();
				for (IndexedRow r : result) {
					list.add(r.get(0));
				}
				return list;
			default:
				// A switch on a null enum throws NullPointerException before reaching any case, so
				// this branch runs only for a strategy constant not handled above.
				throw new NullPointerException("singleStrategy参数不能为null");
		}
	}

	/**
	 *
	 * @param q
	 * @param singleStrategy
	 * @param page
	 * @param paramMap
	 * @param params
	 * @return
	 * @throws RuntimeException
	 */
	protected Object queryNamedRows(NativeQuery q, PaginationArg page, ResultSingleLimitStrategy singleStrategy, Map<String, Object> paramMap, Object[] params) {
		// ALIAS_TO_ENTITY_MAP turns each row into a map from column alias to value; it must be set
		// before getResultList for the List of Map cast that follows to hold.
		q.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		if (page != null) {
			q.setFirstResult(page.getStart());
			q.setMaxResults(page.getLimit());
		}
		setParameter(q, paramMap, params);
		List<Map<String ,Object>> resultRS = q.getResultList();
		List<NamedRow> result = new ArrayList<>();
		for (Map<String, Object> r : resultRS) {
			NamedRow row = new NamedRow();
			// putAll copies the entries, so each NamedRow holds the aliases of the select list.
			row.putAll(r);
			result.add(row);
		}
		switch (singleStrategy) {
			case NONE:
				return result;
			case SINGLE_ROW:
			case SINGLE_ROW_REQUIRED:
				if (result.size() > 1) throw new DataQueryException(ResultSingleLimitStrategy.SINGLE_ROW + "查询只能有单行值");
				if (result.size() == 0) {
					if (singleStrategy == ResultSingleLimitStrategy.SINGLE_ROW) {
						return null;
					} else {
						throw new DataQueryException(ResultSingleLimitStrategy.SINGLE_ROW_REQUIRED + "查询只能有单行值且至少有一行值");
					}
				}
				else return result.get(0);
			case SINGLE_VALUE:
				if (result.size() > 1) throw new DataQueryException(ResultSingleLimitStrategy.SINGLE_ROW + "查询只能有单个值");
				if (result.size() == 0) return null;
				NamedRow row = result.get(0);
				if (row.size() == 0) return null;
				if (row.size() > 1) throw new DataQueryException(ResultSingleLimitStrategy.SINGLE_ROW + "查询只能有单个值");
				// With exactly one column, the first value in iteration order is the only value.
				return row.values().iterator().next();
			case LIST_SINGLE_VALUE:
				// As in the indexed routine only the first row's width is checked; for wider later
				// rows the value taken is the first in the NamedRow's iteration order.
				if (result.size() == 0); // allow empty result
				else {
					if (result.get(0).size() != 1) throw new DataQueryException(ResultSingleLimitStrategy.LIST_SINGLE_VALUE + "查询每行仅能是单值且必须有一个值");
				}
				ValueList<Object> list = new ValueList<>();
				for (NamedRow r : result) {
					list.add(r.values().iterator().next());
				}
				return list;
			default:
				throw new NullPointerException("singleStrategy参数不能为null");
		}
	}

	/**
	 *
	 * @param criteria
	 * @param parameters
	 * @param <X>
	 * @return get single value
	 */
	public <X> X queryValue(CriteriaQuery<Object[]> criteria, Map<String, Object> parameters) {
		return queryValue(false, criteria, parameters);
	}

	public <X> X queryValue(boolean required, CriteriaQuery<Object[]> criteria, Map<String, Object> parameters) {
		// unique 2 throws when no row matches and unique 1 yields a list holding null; get(0) then
		// gives the whole Object[] row, cast unchecked to X, not one column of it.
		return (X) queryCriteria(null, required ? 2 : 1, criteria, parameters).get(0);
	}

	/**
	 *
	 * @param criteria
	 * @param parameters
	 * @return result
	 */
	public List<Object[]> query(CriteriaQuery<Object[]> criteria, Map<String, Object> parameters) {
		// unique 0 returns the fetched list unchanged.
		return queryCriteria(null, 0, criteria, parameters);
	}

	public List<Object[]> query(PaginationArg page, CriteriaQuery<Object[]> criteria, Map<String, Object> parameters) {
		validateNull(page);
		return queryCriteria(page, 0, criteria, parameters);
	}

	/**
	 *
	 * @param criteria
	 * @param parameters
	 * @return result
	 */
	public List<Tuple> queryTuple(CriteriaQuery<Tuple> criteria, Map<String, Object> parameters) {
		return queryCriteria(null, 0, criteria, parameters);
	}

	public List<Tuple> queryTuple(PaginationArg page, CriteriaQuery<Tuple> criteria, Map<String, Object> parameters) {
		validateNull(page);
		return queryCriteria(page, 0, criteria, parameters);
	}

	public Tuple queryTupleUnique(CriteriaQuery<Tuple> criteria, Map<String, Object> parameters) {
		return queryTupleUnique(false, criteria, parameters);
	}

	public Tuple queryTupleUnique(boolean required, CriteriaQuery<Tuple> criteria, Map<String, Object> parameters) {
		// With required false a missing row yields null; with required true getSingleResult throws
		// NoResultException.
		return queryCriteria(null, required ? 2 : 1, criteria, parameters).get(0);
	}
	
	public <X> List<X> queryCriteria(PaginationArg page, int unique, CriteriaQuery<X> criteria, Map<String, Object>parameters) {
		// Only named parameters from the map are bound to a criteria query; a null map binds none.
		TypedQuery<X> query = getSession().createQuery(criteria);
		if (page != null) {
			query.setFirstResult(page.getStart());
			query.setMaxResults(page.getLimit());
		}
		setParameter(query, parameters);
		List<X> result = query.getResultList();
		// An empty list gets one null added so that get(0) in the callers returns null instead of
		// throwing; more than one row throws DataQueryException.
		if (unique == 1) {
			if (result.size() == 0) result.add(null);
			else if (result.size() > 1) throw new DataQueryException("unique查询只能有单条数据");
		} else if (unique == 2) {
			// getSingleResult executes the query again and, per JPA, throws NoResultException for
			// no rows or NonUniqueResultException for several; the list fetched above is
			// discarded.
			List<X> list = new ArrayList<>();
			list.add(query.getSingleResult());
			result = list;

		}
		// Any other unique value, including 0, returns the fetched list as it is.
		return result;
	}

	public void flush() {
		// Sends pending changes of the current session to the database without committing the
		// transaction.
		getSession().flush();
	}

	public void clear() {
		// Detaches every entity in the session and drops changes not yet flushed, so call flush
		// first when those changes must reach the database.
		getSession().clear();
	}

	/** --------------------------------------------- query.setParameter ----------------------------------------------*/

	/**
	 * 兼容原生sql与jpa
	 * <br> 当params里面第一个参数为0时，jpa set parameter 从0开始 ，native query setParameter从1开始，因此需要判断一下避免失误
	 * @param q
	 * @param params
	 * @return
	 */
	public Query setParameter(Query q, Object...params) {
		// Positional binding starts at 1 for native queries and at 0 otherwise; if Util.tileArray
		// returns (5, "x"), a native query gets ?1=5 and ?2="x", an HQL query positions 0 and 1.
		int offset = 0;
		if (q instanceof NativeQuery) offset = 1;
		// A null query or null array binds nothing and returns q as given.
		if (q == null || params == null) return q;
		params = Util.tileArray(params);
		for (int i = 0; i < params.length; i++) q.setParameter(i + offset, params[i]);
		return q;
	}

	public Query setParameter(Query q, Map<String, Object> paramMap) {
		if (q == null || paramMap == null) return q;
		// Each entry becomes a named parameter, so keys must match the :name placeholders in the
		// statement; map order does not matter.
		for (String key : paramMap.keySet())
			q.setParameter(key, paramMap.get(key));
		return q;
	}

	protected Query setParameter(Query q, @Nullable Map<String, Object> paramMap, @Nullable Object...params) {
		// Named values are bound before positional ones and both are applied when both are
		// non-null, though every public overload here passes one of them as null.
		if (paramMap != null) setParameter(q, paramMap);
		if (params != null) setParameter(q, params);
		return q;
	}

	/**
	 * 校验objs内元素是否全部不为null
	 * @param objs
	 */
	protected void validateNull(Object...objs) {
		// Every element is checked and the first null throws NullPointerException, so the paged
		// overloads fail before a session query is created.
		for (Object o : objs) {
			if (o == null) throw new NullPointerException("参数不能为空");
		}
	}
}
