package com.ixvovio.support.service.base;

import com.ixvovio.support.dao.base.EntityDAO;
import com.ixvovio.support.model.dto.ConvertList;
import com.ixvovio.support.model.dto.Page;
import com.ixvovio.support.model.dto.PageBean;
import com.ixvovio.support.model.dto.PageObject;
import com.ixvovio.support.model.dto.PaginationArg;
import com.ixvovio.support.model.dto.jpa.SQLInspector;
import com.ixvovio.support.model.dto.jpa.criterion.Condition;
import com.ixvovio.support.model.dto.jpa.criterion.Criterion;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionCommand;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionUpdate;
import com.ixvovio.support.model.dto.jpa.filter.Filters;
import com.ixvovio.support.model.dto.jpa.result.IndexedRow;
import com.ixvovio.support.model.dto.jpa.result.NamedRow;
import com.ixvovio.support.model.entity.BaseEntity;
import com.ixvovio.support.util.CriterionUtil;

import java.util.List;

import javax.persistence.metamodel.Attribute;

import org.springframework.transaction.annotation.Transactional;

/**
 * <p>实体对象公共业务处理类</p>
 */
public abstract class AbstractEntityService<T extends BaseEntity, D extends EntityDAO<T>> extends AbstractBaseService<D>
{
	/**
	 * 构造方法
	 * @param dao
	 */
	public AbstractEntityService(D dao)
	{
		// The DAO type is tied to the entity type T, so every entity method below returns T
		// without a cast.
		super(dao);
	}
	
	/**
	 * 根据条件获取实例
	 * @param criterion 标识，以下条件标识始有效
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
     * @throws UnsupportedOperationException - 在不支持的操作
     * @throws NonUniqueResultException - 如果返回结果是多个对象
	 */
	public T getEntity(CriterionCommand criterion)
	{
		return getDao().getEntity(criterion);
	}
	
	/**
	 * 获取实例列表
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @return 实例列表
     * @throws UnsupportedOperationException - 在不支持的操作
	 */
	public List<T> getEntities(CriterionCommand criterion)
	{
		return getDao().getEntities(criterion);
	}
	
	/**
	 * 获取实例列表
	 * @param page 参数
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @return 实例列表
     * @throws UnsupportedOperationException - 在不支持的操作
	 */
	public List<T> getEntities(PaginationArg page, CriterionCommand criterion)
	{
		return getDao().getEntities(page, criterion);
	}
	
	/**
	 * 根据id查询
	 * @param id
	 */
	@Transactional(readOnly = true)
	public T get(long id) 
	{
		// Read-only transaction; this overrides the class-level read-write setting inherited from
		// the base class for this method only.
		return getDao().get(id);
	}
	
	/**
	 * 根据id查询
	 * @param id
	 */
	@Transactional(readOnly = true)
	public T get(long id, SQLInspector inspector) 
	{
		// The inspector is passed straight to the DAO together with the id; it has no other use in
		// this service.
		return getDao().get(id, inspector);
	}
	
	/**
	 * 查询全部
	 */
	@Transactional(readOnly = true)
	public List<T> get() 
	{
		// Loads every row of the entity with no paging, so the result grows with the table.
		return getDao().get();
	}
	
	/**
	 * <p>查询分页</p>
	 * @param page
	 * @return List<T>
	 */
	@Transactional(readOnly = true)
	public List<T> get(PaginationArg page)
	{
		return getDao().get(page);
	}
	
	/**
	 * <p>连接查询</p>
	 * @param page
	 * @param criterion
	 */
	@Transactional(readOnly = true)
	public List<T> get(PaginationArg page, Criterion criterion)
	{
		return getDao().get(page, criterion);
	}
	
	/**
	 * <p>连接查询</p>
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @return List<T>
	 * @throws UnsupportedOperationException - 在不支持的操作
	 */
	@Transactional(readOnly = true)
	public List<T> get(Criterion criterion)
	{
		return getDao().get(criterion);
	}
	
	/**
	 * <p>连接查询</p>
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @return T
	 * @throws UnsupportedOperationException - 在不支持的操作
     * @throws NonUniqueResultException - 如果返回结果是多个对象
	 */
	@Transactional(readOnly = true)
	public T getUnique(Criterion criterion)
	{
		// Throws if more than one row matches, so the criterion has to narrow the match down to a
		// single row.
		return getDao().getUnique(criterion);
	}
	
	/**
	 * <p>连接查询</p>
	 * @param required true 如果记录不存在，将 {@link NoneArgumentException} 
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @return T
	 * @throws UnsupportedOperationException - 在不支持的操作
     * @throws NonUniqueResultException - 如果返回结果是多个对象
	 * @throws NoneArgumentException 
	 */
	@Transactional(readOnly = true)
	public T getUnique(boolean required, Criterion criterion)
	{
		// With required set to true, a missing row is reported as an exception instead of a null
		// result.
		return getDao().getUnique(required, criterion);
	}
	
	/**
	 * 获取值集合
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @throws UnsupportedOperationException - 不支持的操作
	 */
	@Transactional(readOnly = true)
	public <X> ConvertList<X> getValueList(Criterion criterion)
	{
		// Reads the dao field directly instead of calling getDao(), so an override of getDao()
		// does not apply to this method or the paged form below.
		return dao.getValueList(criterion);
	}
	
	/**
	 * 获取值集合
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @throws UnsupportedOperationException - 不支持的操作
	 */
	@Transactional(readOnly = true)
	public <X> ConvertList<X> getValueList(PaginationArg page, Criterion criterion)
	{
		return dao.getValueList(page, criterion);
	}
	
	/**
	 * 
	 * <p>获取指定字段</p>
	 * @param conditionAttribute 过滤字段
	 * @param conditionValue 过滤值
	 * @param returnAttribute 返回字段
	 * @throws UnsupportedOperationException - 在不支持的操作
	 */
	@Transactional(readOnly = true)
	public <X> X getProperty(Attribute<?, ?> conditionAttribute, Object conditionValue, Attribute<?, ?> returnAttribute)
	{
		// Equality filter on one attribute that returns one other attribute, for example
		// conditionAttribute = id, conditionValue = 5 and returnAttribute = name gives the name of
		// row 5.
		return getDao().getProperty(conditionAttribute, conditionValue, returnAttribute);
	}
	
	/**
	 * 
	 * <p>获取指定字段</p>
	 * @param filters 过滤条件
	 * @param returnAttribute 返回字段
	 * @throws UnsupportedOperationException - 在不支持的操作
	 */
	@Transactional(readOnly = true)
	public <X> X getProperty(Filters filters, Attribute<?, ?> returnAttribute)
	{
		return getDao().getProperty(filters, returnAttribute);
	}
	
	/**
	 * 
	 * <p>获取指定字段</p>
	 * @param filters 过滤条件
	 * @param selects 返回字段
	 * @throws UnsupportedOperationException - 在不支持的操作
	 */
	@Transactional(readOnly = true)
	public T getProperties(Filters filters, Attribute<?, ?> ... selects)
	{
		// The returned T holds only the selected attributes; attributes that were not selected
		// should not be relied on.
		return getDao().getProperties(filters, selects);
	}
	
	/**
	 * 
	 * <p>获取指定字段集合</p>
	 * @param conditionAttribute 过滤字段
	 * @param conditionValue 过滤值
	 * @param returnAttribute 返回字段
	 * @throws UnsupportedOperationException - 在不支持的操作
	 */
	@Transactional(readOnly = true)
	public <X> ConvertList<X> getPropertyList(Attribute<?, ?> conditionAttribute, Object conditionValue, Attribute<?, ?> returnAttribute)
	{
		return getDao().getPropertyList(conditionAttribute, conditionValue, returnAttribute);
	}
	
	/**
	 * 
	 * <p>获取指定字段集合</p>
	 * @param filters 过滤条件
	 * @param returnAttribute 返回字段
	 * @throws UnsupportedOperationException - 在不支持的操作
	 */
	@Transactional(readOnly = true)
	public <X> ConvertList<X> getPropertyList(Filters filters, Attribute<?, ?> returnAttribute)
	{
		return getDao().getPropertyList(filters, returnAttribute);
	}
	
	/**
	 * <p>插入</p>
	 * @param item
	 */
	public void add(T item)
	{
		// Write methods from here on use no readOnly flag, so they take the class-level read-write
		// transaction that rolls back on any exception.
		getDao().add(item);
	}
	
	/**
	 * <p>更新</p>
	 * @param item
	 */
	public void update(T item)
	{
		getDao().update(item);
	}
	
	/**
	 * <p>插入</p>
	 * @param item
	 * @param inspector
	 */
	public void add(T item, SQLInspector inspector)
	{
		getDao().add(item, inspector);
	}
	
	/**
	 * <p>更新</p>
	 * @param item
	 * @param inspector
	 */
	public void update(T item, SQLInspector inspector)
	{
		getDao().update(item, inspector);
	}
	
	/**
	 * 执行新更新
	 * @param criterion 标识，以下条件标识始有效
	 * <ul>
	 * <li>{@link CriterionUpdate CriterionUpdate}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @return 返回命中行数量
	 * @throws UnsupportedOperationException - 不支持的操作
	 */
	public int update(CriterionUpdate criterion)
	{
		// Bulk update by criterion; this returns the number of rows hit and does not load the
		// entities.
		return getDao().update(criterion);
	}
	
	/**
	 * <p>添加或者更新</p>
	 * @param item
	 */
	public void addOrUpdate(T item)
	{
		getDao().addOrUpdate(item);
	}
	
	/**
	 * <p>添加或者更新</p>
	 * @param item 实例
	 * @param inspector
	 */
	public void addOrUpdate(T item, SQLInspector inspector)
	{
		getDao().addOrUpdate(item, inspector);
	}
	
	/**
	 * 根据主键删除
	 * @param id
	 */
	public void delete(long id)
	{
		// Deletes by primary key without first loading the entity through this service.
		getDao().delete(id);
	}
	
	/**
	 * 删除ids (异常说明与 {@link CriterionUpdate CriterionUpdate} 一致)
	 * @param ids
	 * @throws UnsupportedOperationException - 不支持的操作
	 */
	public int delete(Long[] ids)
	{
		// Boxed, primitive and list forms all return the number of rows deleted; they fail in the
		// same ways as a CriterionUpdate.
		return getDao().delete(ids);
	}
	
	/**
	 * 删除ids (异常说明与 {@link CriterionUpdate CriterionUpdate} 一致)
	 * @param ids
	 * @throws UnsupportedOperationException - 不支持的操作
	 */
	public int delete(long[] ids)
	{
		return getDao().delete(ids);
	}
	
	/**
	 * 删除ids (异常说明与 {@link CriterionUpdate CriterionUpdate} 一致)
	 * @param ids
	 * @throws UnsupportedOperationException - 不支持的操作
	 */
	public int delete(List<Long> ids)
	{
		return getDao().delete(ids);
	}
	
	/**
	 * 根据条件删除 (异常说明与 {@link CriterionUpdate CriterionUpdate} 一致)
	 * @param filters
	 * @return 返回删除的数量
	 * @throws UnsupportedOperationException - 不支持的操作
	 */
	public int delete(Filters filters)
	{
		// Deletes every row that matches the filters and returns the count.
		return getDao().delete(filters);
	}
	
	/**
	 * <p>删除</p>
	 * @param item
	 */
	public void delete(T item)
	{
		getDao().delete(item);
	}
	
	/**
	 * <p>删除</p>
	 * @param item 实例
	 * @param inspector
	 */
	public void delete(T item, SQLInspector inspector)
	{
		getDao().delete(item, inspector);
	}
	
	/**
	 * 根据条件查询数量
	 */
	@Transactional(readOnly = true)
	public int count(Condition condition)
	{
		return getDao().count(condition);
	}
	
	/**
	 * 查询数量
	 */
	@Transactional(readOnly = true)
	public int count() 
	{
		return getDao().count();
	}
	
	/**
	 * 查询分页
	 * @param page 查询条件
	 * @return PageBean<T>
	 */
	@Transactional(readOnly = true)
	public PageBean<T> getPageBean(Page page)
	{
		// Criterion.Get() is given with no conditions, so the page covers the whole table.
		return getPageBean(page, Criterion.Get());
	}
	
	/**
	 * 查询分页
	 * @param page 查询条件
	 * @return PageBean<T>
	 */
	@Transactional(readOnly = true)
	public PageBean<T> getPageBean(Page page, Criterion criterion)
	{
		// Same two-query pattern as the base class paging: this page of rows first, then a count
		// over all matching rows with the same criterion. Both run in one read-only transaction,
		// but they are still separate statements.
		List<T> rows = getDao().get(page, criterion);
		// 查询数量
		int total = getDao().count(criterion);
		// PageBean gets the total from the count query and the page number and size from the
		// request, not from how many rows came back.
		return new PageBean<T>(total, page.getPage(), page.getRows(), rows);
	}
	
	/**
	 * 获取唯一行
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
     * @return NamedRow - 返回命中的一行数据
     * @throws NonUniqueResultException - 如果返回多条数据 
	 */
	public NamedRow getNamedRow(Criterion criterion)
	{
		return getDao().getNamedRow(criterion);
	}
	
	/**
	 * 获取命名行列集合
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
     * @return List - 返回查询的数据集合
	 */
	public List<NamedRow> getNamedRows(Criterion criterion)
	{
		return getDao().getNamedRows(criterion);
	}
	
	/**
	 * 获取命名行列集合
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
     * @return List - 返回查询的数据集合
	 */
	public List<NamedRow> getNamedRows(PaginationArg page, Criterion criterion)
	{
		return getDao().getNamedRows(page, criterion);
	}
	
	/**
	 * 查询分页
	 * @param page 查询条件
	 * @return {@link PageObject}
	 */
	public PageObject<NamedRow> getPageNamedRow(Page page)
	{
		// Pages over all rows as named rows of every bean property; resolves to the Criterion
		// overload below, not the CriterionCommand form in the base class.
		return getPageNamedRow(page, Criterion.Get().select(CriterionUtil.unselect(getDao().getEntityClass())));
	}
	
	/**
	 * 查询分页
	 * @param page 查询条件
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @return {@link PageObject}
	 */
	public PageObject<NamedRow> getPageNamedRow(Page page, Criterion criterion)
	{
		// Named rows and their count come from separate queries with the same criterion; the count
		// ignores the page.
		List<NamedRow> rows = getDao().getNamedRows(page, criterion);
		// 查询数量
		int total = getDao().count(criterion);
		return new PageObject<NamedRow>(total, page.getPage(), page.getRows(), rows);
	}
	
	/**
	 * 查询分页
	 * @param page 查询条件
	 * @return {@link PageObject}
	 */
	public PageObject<IndexedRow> getPageIndexRow(Page page)
	{
		return getPageIndexRow(page, Criterion.Get().select(CriterionUtil.unselect(getDao().getEntityClass())));
	}
	
	/**
	 * 查询分页
	 * @param page 查询条件
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @return {@link PageObject}
	 */
	public PageObject<IndexedRow> getPageIndexRow(Page page, Criterion criterion)
	{
		// Indexed-row version of the same paging; the total counts every match, not just this
		// page.
		List<IndexedRow> rows = getDao().getIndexedRows(page, criterion);
		// 查询数量
		int total = getDao().count(criterion);
		return new PageObject<IndexedRow>(total, page.getPage(), page.getRows(), rows);
	}
	
	/**
	 * 获取值
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @throws UnsupportedOperationException - 不支持的操作
	 * @throws NonUniqueResultException - 如果返回结果是多个对象
	 */
	public <X> X getValue(Criterion criterion)
	{
		return getDao().getValue(criterion);
	}
	
	/**
	 * 获取值
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @throws UnsupportedOperationException - 不支持的操作
	 * @throws NonUniqueResultException - 如果返回结果是多个对象
	 */
	public <X> X getValue(boolean required, Criterion criterion)
	{
		// When required is true a missing value is reported instead of returned as null; more than
		// one match still throws.
		return getDao().getValue(required, criterion);
	}
	
	/**
	 * 获取唯一行
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @throws NonUniqueResultException - 如果返回结果是多个对象
	 */
	public IndexedRow getIndexedRow(Criterion criterion)
	{
		return getDao().getIndexedRow(criterion);
	}
	
	/**
	 * 获取索引行列集合
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
     * @return List - 返回查询的数据集合
	 */
	public List<IndexedRow> getIndexedRows(Criterion criterion)
	{
		return getDao().getIndexedRows(criterion);
	}
	
	/**
	 * 获取索引行列集合
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
     * @return List - 返回查询的数据集合
	 */
	public List<IndexedRow> getIndexedRows(PaginationArg page, Criterion criterion)
	{
		return getDao().getIndexedRows(page, criterion);
	}
	
}
