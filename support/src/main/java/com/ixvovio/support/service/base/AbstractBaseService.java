package com.ixvovio.support.service.base;

import com.ixvovio.support.dao.base.BaseDAO;
import com.ixvovio.support.model.dto.ConvertList;
import com.ixvovio.support.model.dto.Page;
import com.ixvovio.support.model.dto.PageObject;
import com.ixvovio.support.model.dto.PaginationArg;
import com.ixvovio.support.model.dto.jpa.criterion.Criterion;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionCommand;
import com.ixvovio.support.model.dto.jpa.result.IndexedRow;
import com.ixvovio.support.model.dto.jpa.result.NamedRow;
import com.ixvovio.support.model.dto.jpa.result.QueryResult;
import com.ixvovio.support.model.dto.jpa.result.ResultIterator;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * <p>公共业务处理类</p>
 */
@Transactional(rollbackFor = Exception.class)
public abstract class AbstractBaseService<D extends BaseDAO>
{
	/** DAO <code>dao</code> */
	protected D dao;
	
	/**
	 * 初始化构造
	 * @param dao
	 */
	public AbstractBaseService(D dao)
	{
		// The DAO is set once here and every delegating method reads it through getDao(), so a
		// subclass that overrides getDao() redirects all of them.
		this.dao = dao;
	}
	
	/** 获取 DAO */
	public D getDao()
	{
		return dao;
	}
	
	/** 设置 DAO */
	protected void setDao(D dao)
	{
		this.dao = dao;
	}
	
	/**
	 * 查询迭代器
	 * @param criterion
	 */
	public <X extends QueryResult> ResultIterator<X> iterator(CriterionCommand criterion, Class<X> resultType, int offset, int batchSize)
	{
		// The iterator is handed this service rather than the DAO, so each batch it fetches runs
		// through these methods, in a transaction the iterator opens per batch; offset is where
		// reading starts and batchSize is how many rows each fetch pulls.
		return new ResultIterator<X>(criterion, this, resultType, offset, batchSize);
	}
	
	/**
	 * 查询迭代器
	 * @param criterion
	 */
	public <X extends QueryResult> ResultIterator<X> iterator(CriterionCommand criterion, Class<X> resultType, int offset)
	{
		// Same as the four-argument form, but the iterator chooses the batch size.
		return new ResultIterator<X>(criterion, this, resultType, offset);
	}
	
	/**
	 * 查询迭代器
	 * @param criterion
	 */
	public <X extends QueryResult> ResultIterator<X> iterator(CriterionCommand criterion, Class<X> resultType)
	{
		// Starts from the iterator's own default offset and batch size.
		return new ResultIterator<X>(criterion, this, resultType);
	}
	
	/**
	 * 查询迭代器
	 * @param criterion
	 */
	public <X extends QueryResult> ResultIterator<X> iterator(Criterion criterion, Class<X> resultType, int offset, int batchSize)
	{
		// Criterion overload of the iterator; the batching rules are the same as for
		// CriterionCommand.
		return new ResultIterator<X>(criterion, this, resultType, offset, batchSize);
	}
	
	/**
	 * 查询迭代器
	 * @param criterion
	 */
	public <X extends QueryResult> ResultIterator<X> iterator(Criterion criterion, Class<X> resultType, int offset)
	{
		return new ResultIterator<X>(criterion, this, resultType, offset);
	}
	
	/**
	 * 查询迭代器
	 * @param criterion
	 */
	public <X extends QueryResult> ResultIterator<X> iterator(Criterion criterion, Class<X> resultType)
	{
		return new ResultIterator<X>(criterion, this, resultType);
	}
	
	/**
	 * 执行更新查询
	 * @param criterion 标识，以下条件标识始有效
	 * <ul>
	 * <li>{@link CriterionUpdate CriterionUpdate}</li>
	 * <li>{@link CriterionDelete CriterionDelete}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @return 返回命中行数量
	 * @throws UnsupportedOperationException - 不支持的操作
	 */
	public int execute(CriterionCommand criterion)
	{
		// The class-level rollbackFor = Exception.class means a checked exception thrown here also
		// rolls back the update or delete, not only runtime errors.
		return getDao().execute(criterion);
	}
	
	/**
	 * 获取值
	 * @param criterion 标识，以下条件标识始有效
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @throws UnsupportedOperationException - 不支持的操作
	 * @throws NonUniqueResultException - 如果返回结果是多个对象
	 */
	public <X> X getValue(CriterionCommand criterion)
	{
		return getDao().getValue(criterion);
	}
	
	/**
	 * 获取值集合
	 * @param criterion 标识，以下条件标识始有效
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @throws UnsupportedOperationException - 不支持的操作
	 */
	public <X> ConvertList<X> getValueList(CriterionCommand criterion)
	{
		return getDao().getValueList(criterion);
	}
	
	/**
	 * 获取值集合
	 * @param criterion 标识，以下条件标识始有效
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @throws UnsupportedOperationException - 不支持的操作
	 */
	public <X> ConvertList<X> getValueList(PaginationArg page, CriterionCommand criterion)
	{
		return getDao().getValueList(page, criterion);
	}
	
	/**
	 * 查询记录数量
	 * @param criterion 标识，以下条件标识始有效
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @return 查询到的记录数量
	 * @throws UnsupportedOperationException - 不支持的操作
	 */
	public int count(CriterionCommand criterion)
	{
		return getDao().count(criterion);
	}
	
	/**
	 * 查询分页
	 * @param page 查询条件
	 * @param criterion
	 * @return {@link PageObject}
	 */
	public PageObject<NamedRow> getPageNamedRow(Page page, CriterionCommand criterion)
	{
		// Rows and total come from two separate queries built from the same criterion; the page of
		// rows is read first and the count second, so a concurrent change can leave total not
		// matching the rows returned.
		List<NamedRow> rows = this.getDao().getNamedRows(page, criterion);
		// 查询数量
		int total = this.getDao().count(criterion);
		// The page number and size are copied from the request into the result, so an out-of-range
		// page gives an empty row list with the full total.
		return new PageObject<NamedRow>(total, page.getPage(), page.getRows(), rows);
	}
	
	/**
	 * 查询分页
	 * @param page 查询条件
	 * @param criterion
	 * @return {@link PageObject}
	 */
	public PageObject<IndexedRow> getPageIndexRow(Page page, CriterionCommand criterion)
	{
		List<IndexedRow> rows = this.getDao().getIndexedRows(page, criterion);
		// 查询数量
		int total = this.getDao().count(criterion);
		return new PageObject<IndexedRow>(total, page.getPage(), page.getRows(), rows);
	}
	
	/**
	 * 获取唯一行
	 * @param criterion 标识，以下条件标识始有效
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @return 如果没有结果则为null, 否则为匹配对象.
     * @throws UnsupportedOperationException - 在不支持的操作
     * @throws NonUniqueResultException - 如果返回结果是多个对象
	 */
	public IndexedRow getIndexedRow(CriterionCommand criterion)
	{
		return getDao().getIndexedRow(criterion);
	}
	
	/**
	 * 获取投影列表
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @return 投影列表
	 * @throws UnsupportedOperationException - 在不支持的操作
	 */
	public List<IndexedRow> getIndexedRows(CriterionCommand criterion)
	{
		return getDao().getIndexedRows(criterion);
	}
	
	/**
	 * 获取投影列表
	 * @param page 参数
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @return 投影列表
	 * @throws UnsupportedOperationException - 在不支持的操作
	 */
	public List<IndexedRow> getIndexedRows(PaginationArg page, CriterionCommand criterion)
	{
		return getDao().getIndexedRows(page, criterion);
	}
	
	/**
	 * 获取唯一行
	 * @param criterion 标识，以下条件标识始有效
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @return 如果没有结果则为null, 否则为匹配对象.
     * @throws UnsupportedOperationException - 在不支持的操作
     * @throws NonUniqueResultException - 如果返回结果是多个对象
	 */
	public NamedRow getNamedRow(CriterionCommand criterion)
	{
		return getDao().getNamedRow(criterion);
	}
	
	/**
	 * 获取投影列表
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @return 投影列表
	 * @throws UnsupportedOperationException - 在不支持的操作
	 */
	public List<NamedRow> getNamedRows(CriterionCommand criterion)
	{
		return getDao().getNamedRows(criterion);
	}
	
	/**
	 * 获取投影列表
	 * @param page 参数
	 * @param criterion 标识，以下条件标识始有效<br />
	 * <ul>
	 * <li>{@link CriterionGet CriterionGet}</li>
	 * </ul>
	 * 其他标识将执行失败.
	 * @return 投影列表
	 * @throws UnsupportedOperationException - 在不支持的操作
	 */
	public List<NamedRow> getNamedRows(PaginationArg page, CriterionCommand criterion)
	{
		return getDao().getNamedRows(page, criterion);
	}
	
	/**
	 * 刷新到对应的数据库
	 */
	public void flush()
	{
		// Pushes pending changes to the database inside the current transaction without committing
		// them, so later queries in the same transaction can see them.
		getDao().flush();
	}
	
	/**
	 * 清除L1缓存
	 * <p>该方法同步移除了Hibernate L1 级别缓存, 完全意义的清除缓存，需要额外配置Hibernate L2统一的缓存管理器.</p>
	 */
	public void clear()
	{
		// Detaches everything in the first-level cache; unflushed changes to managed entities are
		// discarded, so call flush() first if they must be kept.
		getDao().clear();
	}
	
}
