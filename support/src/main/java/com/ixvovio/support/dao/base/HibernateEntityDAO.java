/*
 * Gives typed data access for one entity class over the session from HibernateEntityDAO's parent:
 * lookup by id, save, update, save-or-update, delete, and HQL, native SQL and criteria queries.
 * Every HQL and native SQL overload builds a TypedQuery bound to entityClass and ends in the
 * public queryEntities(TypedQuery, ...) method. That method applies paging, binds either a
 * name-keyed map or positional values, runs the query and enforces a uniqueness mode.
 * Single-entity overloads pick mode 2 or 1 from mustExists and return element 0, and criteria
 * overloads pass the same modes to queryCriteria.
 */
package com.ixvovio.support.dao.base;

import com.ixvovio.support.exception.DataQueryException;
import com.ixvovio.support.model.dto.PaginationArg;
import com.ixvovio.support.model.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaQuery;

import org.hibernate.SessionFactory;
import org.hibernate.query.NativeQuery;

public class HibernateEntityDAO<T extends BaseEntity> extends HibernateBaseDAO {


    /**
     * Entity type that get(id) and every typed query are bound to; the protected setter lets a
     * subclass replace it after construction.
     */
    protected Class<T> entityClass;

    public HibernateEntityDAO(SessionFactory sessionFactory, Class<T> entityClass) {
        super(sessionFactory);
        this.entityClass = entityClass;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    protected void setEntityClass(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    public T get(long id) {
        // Session.get returns null when no row has this id, rather than throwing.
        return getSession().get(entityClass, id);
    }

    /**
     * add entity
     *
     * @param item
     */
    public void add(T item) {
        getSession().save(item);
    }

    /**
     * update entity
     *
     * @param item
     */
    public void update(T item) {
        getSession().update(item);
    }

    /**
     * add or update entity
     *
     * @param item
     */
    public void addOrUpdate(T item) {
        // saveOrUpdate inserts when Hibernate judges the entity transient and updates it
        // otherwise.
        getSession().saveOrUpdate(item);
    }

    /**
     * delete entity
     *
     * @param item
     */
    public void delete(T item) {
        getSession().delete(item);
    }

    public T querySQLEntity(String sql, Map<String, Object> paramMap) {
        return querySQLEntity(false, sql, paramMap);
    }

    public T querySQLEntity(boolean mustExists, String sql, Map<String, Object> paramMap) {
        // mustExists maps to mode 2 (exactly one row, else an exception) or mode 1 (at most one
        // row; an empty result becomes a single null, so get(0) returns null).
        return querySQLEntities(null, mustExists ? 2 : 1, sql, paramMap, null).get(0);
    }

    public T querySQLEntity(String sql, Object... params) {
        return querySQLEntity(false, sql, params);
    }

    public T querySQLEntity(boolean mustExists, String sql, Object... params) {
        return querySQLEntities(null, mustExists ? 2 : 1, sql, null, params).get(0);
    }

    public List<T> querySQLEntities(String sql, Object... values) {
        return querySQLEntities(null, 0, sql, null, values);
    }

    public List<T> querySQLEntities(String sql, Map<String, Object> paramMap) {
        return querySQLEntities(null, 0, sql, paramMap, null);
    }

    public List<T> querySQLEntities(PaginationArg page, String sql, Object... values) {
        // page goes through validateNull before any query is built; the non-paged overloads pass
        // null, which skips paging.
        validateNull(page);
        return querySQLEntities(page, 0, sql, null, values);
    }

    public List<T> querySQLEntities(PaginationArg page, String sql, Map<String, Object> paramMap) {
        validateNull(page);
        return querySQLEntities(page, 0, sql, paramMap, null);
    }

    private List<T> querySQLEntities(PaginationArg page, int unique, String sql, Map<String, Object> paramMap, Object[] params) {
        // The native query is typed to entityClass, so its selected columns must map onto that
        // entity; from here it takes the same path as HQL.
        NativeQuery<T> query = getSession().createNativeQuery(sql, entityClass);
        return queryEntities(query, page, unique, paramMap, params);
    }

    public T queryEntity(String hql, Object... params) {
        return queryEntity(false, hql, params);
    }

    public T queryEntity(boolean mustExists, String hql, Object... params) {

        // Example: with mustExists false and no match, the list is [null] and this returns null;
        // with mustExists true and no match, the exception from getSingleResult propagates.
        return queryEntities(null, mustExists ? 2 : 1, hql, null, params).get(0);
    }

    public T queryEntity(String hql, Map<String, Object> paramMap) {
        return queryEntity(false, hql, paramMap);
    }

    /**
     * 需要查询或者只能是0-1个元素时使用
     *
     * @param mustExists true:一定存在一条元素 false:可能刚好存在一条元素,也可能存在0条或null，但不会超过一条;
     * @param hql
     * @param paramMap
     * @return
     */
    public T queryEntity(boolean mustExists, String hql, Map<String, Object> paramMap) {
        return queryEntities(null, mustExists ? 2 : 1, hql, paramMap, null).get(0);
    }

    /***
     * jpa方式
     * @param hql
     * @param values 按照hql中位置顺序取值
     * @return
     */
    public List<T> queryEntities(String hql, Object... values) {
        return queryEntities(null, 0, hql, null, values);
    }

    /**
     * jpa方式(分页)
     *
     * @param page
     * @param hql
     * @param values
     * @return
     */
    public List<T> queryEntities(PaginationArg page, String hql, Object... values) {
        validateNull(page);
        return queryEntities(page, 0, hql, null, values);
    }

    /**
     * @param hql      hql语句
     * @param paramMap 参数值表,key值必须与语句中一致。 如: apple.id = :id , key=id
     * @return
     */
    public List<T> queryEntities(String hql, Map<String, Object> paramMap) {
        return queryEntities(null, 0, hql, paramMap, null);
    }

    /**
     * @param page     分页条件
     * @param hql      hql语句
     * @param paramMap 参数值表 ,key值必须与语句中一致。 如: apple.id = :id , key=id
     * @return
     */
    public List<T> queryEntities(PaginationArg page, String hql, Map<String, Object> paramMap) {
        validateNull(page);
        return queryEntities(page, 0, hql, paramMap, null);
    }

    private List<T> queryEntities(PaginationArg page, int unique, String hql, Map<String, Object> paramMap, Object[] params) {
        TypedQuery<T> query = getSession().createQuery(hql, entityClass);
        return queryEntities(query, page, unique, paramMap, params);
    }

    /**
     * unique: 0 不限条数, 1 最多一条(无结果时为null), 2 必须恰好一条
     *
     * @param query
     * @param page
     * @param unique
     * @param paramMap
     * @param params
     * @return
     */
    public List<T> queryEntities(TypedQuery<T> query, PaginationArg page, int unique, Map<String, Object> paramMap, Object[] params) {
        // Paging is applied only when page is given; start is the zero-based first row and limit
        // the row cap, so start 20 and limit 10 return rows 21 to 30.
        if (page != null) {
            query.setFirstResult(page.getStart());
            query.setMaxResults(page.getLimit());
        }
        // Binding happens after paging and before execution; callers in this class always pass one
        // of paramMap and params as null.
        setParameter(query, paramMap, params);
        List<T> result = query.getResultList();
        // Mode 1: zero rows give a list holding one null for the caller's get(0); two or more rows
        // throw DataQueryException.
        if (unique == 1) {
            if (result.size() == 0) {
                result.add(null);
            } else if (result.size() > 1) {
                throw new DataQueryException("unique查询只能有单条数据");
            }
        } else if (unique == 2) {
            // Mode 2 replaces the list with one built from JPA getSingleResult, which throws
            // NoResultException for no row and NonUniqueResultException for several, so a returned
            // list holds exactly one entity.
            T t = query.getSingleResult();
            List<T> list = new ArrayList<>();
            list.add(t);
            result = list;
        }
        return result;
    }

    /***
     * 执行基于Criteria查询
     * @param criteria
     * @param parameters
     * @return
     */
    public List<T> queryEntities(CriteriaQuery<T> criteria, Map<String, Object> parameters) {
        return queryCriteria(null, 0, criteria, parameters);
    }

    /**
     * 支持分页
     *
     * @param page
     * @param criteria
     * @param parameters
     * @return
     */
    public List<T> queryEntities(PaginationArg page, CriteriaQuery<T> criteria, Map<String, Object> parameters) {
        return queryCriteria(page, 0, criteria, parameters);
    }

    /**
     * 需要查询或者只能是0-1个元素时使用
     *
     * @param criteria
     * @param parameters
     * @return
     */
    public T queryEntity(CriteriaQuery<T> criteria, Map<String, Object> parameters) {
        return queryEntity(false, criteria, parameters);
    }

    /**
     * 需要查询或者只能是0-1个元素时使用
     *
     * @param mustExists true:一定存在一条元素 false:可能刚好存在一条元素,也可能存在0条或null，但不会超过一条;
     * @param criteria
     * @param parameters
     * @return
     */
    public T queryEntity(boolean mustExists, CriteriaQuery<T> criteria, Map<String, Object> parameters) {
        // Same mode choice as the HQL variant; element 0 is the entity, or null in mode 1 when
        // nothing matched.
        return queryCriteria(null, mustExists ? 2 : 1, criteria, parameters).get(0);
    }

}
