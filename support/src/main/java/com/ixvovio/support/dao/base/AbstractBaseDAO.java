/*
 * Routes CriterionCommand objects to the matching query methods inherited from HibernateBaseDAO,
 * choosing by command type (HQL, otherwise SQL), by whether parameters are positional or named,
 * and by whether a page is given. The result shape is picked through ResultSingleLimitStrategy in
 * one private dispatcher for indexed rows and values, while a second dispatcher handles named
 * rows, which are SQL-only. count rewrites a SQL select with JSQLParser into a query whose first
 * row's first column holds the total, then runs it through the indexed-row path with a one-row
 * limit.
 */
package com.ixvovio.support.dao.base;

import com.ixvovio.support.exception.DataQueryException;
import com.ixvovio.support.model.constant.Application;
import com.ixvovio.support.model.constant.functions.Functions;
import com.ixvovio.support.model.dto.Limit;
import com.ixvovio.support.model.dto.PaginationArg;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionCommand;
import com.ixvovio.support.model.dto.jpa.result.IndexedRow;
import com.ixvovio.support.model.dto.jpa.result.NamedRow;
import com.ixvovio.support.model.dto.jpa.result.ValueList;
import com.ixvovio.support.model.enums.jpa.CriterionCommandType;
import com.ixvovio.support.model.enums.jpa.ResultSingleLimitStrategy;
import com.ixvovio.support.util.Log;
import com.ixvovio.support.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;

import org.hibernate.SessionFactory;
import org.springframework.util.Assert;

/**
 * <strong>提供多种方式地查询、更新数据</strong>
 */
public abstract class AbstractBaseDAO extends HibernateBaseDAO implements BaseDAO {

	/**
	 * Only passes the session factory up; all query work below uses the inherited methods bound to
	 * it.
	 */
	public AbstractBaseDAO(SessionFactory sessionFactory) {
		super(sessionFactory);
	}

	// @formatter:off
	/************************************************************/
	/* 更新操作                                                  */
	/************************************************************/
	// @formatter:on
	@Override
	public int execute(CriterionCommand criterion) {
		// HQL goes to execute and every other type to executeSQL; within each, isPositionParam
		// picks positional parameters over named ones.
		if (criterion.getType() == CriterionCommandType.HQL) {
			if (!criterion.isPositionParam()) {
				return super.execute(criterion.getCommand(), criterion.getNameParams());
			} else {
				return super.execute(criterion.getCommand(), criterion.getPositionParams());
			}
		} else {
			if (!criterion.isPositionParam()) {
				return super.executeSQL(criterion.getCommand(), criterion.getNameParams());
			} else {
				return super.executeSQL(criterion.getCommand(), criterion.getPositionParams());
			}
		}
	}

	// @formatter:off
	/************************************************************/
	/* 获取结果集记录数                                          */
	/************************************************************/
	// @formatter:on
	/**
	 * 该方法只可用于SQL语句<br>
	 * <h3>虽支持分组select distinct，但效率较低</h3><br>
	 * 查询该SQL语句的总结果集记录数
	 * @param criterion 条件语句
	 * @return
	 */
	@Override
	public int count(CriterionCommand criterion) {
		// 复制实例，避免对原对象造成影响
		criterion = new CriterionCommand(criterion);
		// 断言：HQL不支持改造
		Assert.isTrue(criterion.getType() == CriterionCommandType.SQL, "不支持HQL");
		// sql salect改造
		String sql = criterion.getCommand();
		// Parse errors become DataQueryException carrying the SQL text, so callers see which
		// statement failed.
		Select select = null;
		try {
			select = (Select) CCJSqlParserUtil.parse(sql);
		} catch (JSQLParserException e) {
			throw new DataQueryException("SQL解析出错：" + Application.LINE_SEPARATOR + sql, e);
		}
		// Only a plain select body is handled; any other body type fails this cast with
		// ClassCastException.
		PlainSelect plainSelect = (PlainSelect) select.getSelectBody();
		// 判断是否使用了distinct
		if (plainSelect.getDistinct() == null) {
			// 修改SQL语句，确保效率，并且能够支持group by/having等子句

			// 获得一个行号表达式
			String rowNumberExp = Functions.INSTANCE.sqlRowNumberExpression();
			// 获得一个行号表达式的别名
			String rowNumberAlias = "_" + StringUtil.getUUIDNotMinusSign();
			// Wrapping raw expression text in a Column makes JSQLParser print it unchanged when
			// the statement is turned back into text.
			SelectExpressionItem rowNumberSelect = new SelectExpressionItem(new Column(rowNumberExp));
			// The same alias is used by the ORDER BY built below, so the sort refers to the added
			// column by name.
			rowNumberSelect.setAlias(new Alias(rowNumberAlias, true));
			// 将行号表达式添加到selects字段的第一个位置
			plainSelect.getSelectItems().add(0, rowNumberSelect);
			// 获得一个行号排序的排序表达式
			OrderByElement order = new OrderByElement();
			// If the expression numbers rows 1 to n, descending order puts n first and the one-row
			// read at the end returns it; with GROUP BY the rows are groups, so n is the group
			// count. For three result rows: numbers 1, 2, 3, sorted 3, 2, 1, count 3.
			order.setAsc(false);
			order.setExpression(new Column(rowNumberAlias));
			// A select without ORDER BY has a null list, so it is created before being cleared and
			// filled.
			if (plainSelect.getOrderByElements() == null) {
				plainSelect.setOrderByElements(new ArrayList<>());
			}
			// 清除原排序
			plainSelect.getOrderByElements().clear();
			// 将行号排序的排序表达式都添加到orderByElements中
			plainSelect.getOrderByElements().add(order);
			// 获取修改后的SQL语句
			sql = select.toString();
		} else {
			Log.warn("Warning：由于使用了distinct，count方法将采用count(子查询)方式，所以效率无法保证。建议手动使用聚合函数等方式查询数量，或可考虑使用groupBy替代distinct。");
			// 将原查询作为子查询，对其常量列计数

			// 获得常量列的别名
			String alias = "_" + StringUtil.getUUIDNotMinusSign();
			// A constant column has the same value in every row, so prepending it leaves the
			// DISTINCT result rows unchanged while giving count a known non-null column to count.
			SelectExpressionItem constantSelect = new SelectExpressionItem(new Column("1"));
			constantSelect.setAlias(new Alias(alias, true));
			// 将常量1表达式添加到selects字段的第一个位置
			plainSelect.getSelectItems().add(0, constantSelect);
			// Ordering cannot change a count, and the list is null when the query had none, hence
			// the check.
			if (plainSelect.getOrderByElements() != null) {
				// 清除原排序
				plainSelect.getOrderByElements().clear();
			}
			// Example: select distinct a from t becomes select count(t_X._Y) as _Y from (select
			// distinct 1 AS _Y, a from t) t_X, with X and Y the generated suffixes.
			String subTableName = "t_" + StringUtil.getUUIDNotMinusSign();
			StringBuilder sb = new StringBuilder();
			sb.append("select count(");
			sb.append(subTableName);
			sb.append(".");
			sb.append(alias);
			sb.append(") as ");
			sb.append(alias);
			sb.append(" from (");
			sb.append(select.toString());
			sb.append(") ");
			sb.append(subTableName);
			// 获取修改后的SQL语句
			sql = sb.toString();
		}
		// Only the copy's command is replaced; the caller's criterion object keeps its original
		// text.
		criterion.setCommand(sql);
		System.out.println(sql);
		Log.debug("使用count语句：" + sql);
		// Reads column 0 of the first row; an empty result counts 0.
		List<IndexedRow> rows = getIndexedRows(new Limit(1), criterion);
		return rows.isEmpty() ? 0 : rows.get(0).getIntValue(0);
	}

	/**
	 * Every public read method funnels into one of the two private dispatchers; the strategy or
	 * unique flag selects the result shape and the cast matches it, so a wrong X type argument
	 * surfaces only where the caller uses the value.
	 */
	@Override
	public <X> X getValue(CriterionCommand criterion) {
		return (X) this.getIndexedRows(null, ResultSingleLimitStrategy.SINGLE_VALUE, criterion);
	}

	@Override
	public <X> ValueList<X> getValueList(CriterionCommand criterion) {
		return (ValueList<X>) this.getIndexedRows(null, ResultSingleLimitStrategy.LIST_SINGLE_VALUE, criterion);
	}

	/**
	 * Same as the unpaged overload, but the page is forwarded so the query is limited to that
	 * range.
	 */
	@Override
	public <X> ValueList<X> getValueList(PaginationArg page, CriterionCommand criterion) {
		return (ValueList<X>) this.getIndexedRows(page, ResultSingleLimitStrategy.LIST_SINGLE_VALUE, criterion);
	}

	@Override
	public IndexedRow getIndexedRow(CriterionCommand criterion) {
		return (IndexedRow) this.getIndexedRows(null, ResultSingleLimitStrategy.SINGLE_ROW, criterion);
	}

	/**
	 * The NONE strategy returns the full row list, paged only when a page is given.
	 */
	@Override
	public List<IndexedRow> getIndexedRows(PaginationArg page, CriterionCommand criterion) {
		return (List<IndexedRow>) this.getIndexedRows(page, ResultSingleLimitStrategy.NONE, criterion);
	}

	@Override
	public List<IndexedRow> getIndexedRows(CriterionCommand criterion) {
		return (List<IndexedRow>) this.getIndexedRows(null, ResultSingleLimitStrategy.NONE, criterion);
	}

	/**
	 * All three NamedRow methods go through getNamedRows, which throws on HQL, so they accept SQL
	 * criteria only.
	 */
	@Override
	public NamedRow getNamedRow(CriterionCommand criterion) {
		return (NamedRow) this.getNamedRows(null, true, criterion);
	}

	@Override
	public List<NamedRow> getNamedRows(CriterionCommand criterion) {
		return (List<NamedRow>) this.getNamedRows(null, false, criterion);
	}

	@Override
	public List<NamedRow> getNamedRows(PaginationArg page, CriterionCommand criterion) {
		return (List<NamedRow>) this.getNamedRows(page, false, criterion);
	}

	/**
	 * 返回结果集为行记录，每条记录字段的序号从0开始<br>
	 * 按代码中写的字段顺序顺序增长，不按数据库字段顺序（可能虽然是按数据库字段顺序查询的）
	 * @param page 数据查询范围，若无范围传null即可
	 * @param criterion 条件语句
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Object getIndexedRows(PaginationArg page, ResultSingleLimitStrategy singleStrategy, CriterionCommand criterion) {
		// Each branch makes the same choices: the strategy picks the method family, HQL picks
		// queryX over querySQLX, isPositionParam picks positional over named parameters, and a
		// null page picks the unpaged overload.
		if (singleStrategy == ResultSingleLimitStrategy.NONE) {
			if (page == null) {
				if (criterion.getType() == CriterionCommandType.HQL) {
					if (!criterion.isPositionParam()) {
						return super.queryIndexedRows(criterion.getCommand(), criterion.getNameParams());
					} else {
						return super.queryIndexedRows(criterion.getCommand(), criterion.getPositionParams());
					}
				} else {
					if (!criterion.isPositionParam()) {
						return super.querySQLIndexedRows(criterion.getCommand(), criterion.getNameParams());
					} else {
						return super.querySQLIndexedRows(criterion.getCommand(), criterion.getPositionParams());
					}
				}
			} else {
				if (criterion.getType() == CriterionCommandType.HQL) {
					if (!criterion.isPositionParam()) {
						return super.queryIndexedRows(page, criterion.getCommand(), criterion.getNameParams());
					} else {
						return super.queryIndexedRows(page, criterion.getCommand(), criterion.getPositionParams());
					}
				} else {
					if (!criterion.isPositionParam()) {
						return super.querySQLIndexedRows(page, criterion.getCommand(), criterion.getNameParams());
					} else {
						return super.querySQLIndexedRows(page, criterion.getCommand(), criterion.getPositionParams());
					}
				}
			}
		} else if (singleStrategy == ResultSingleLimitStrategy.SINGLE_ROW) {
			if (criterion.getType() == CriterionCommandType.HQL) {
				if (!criterion.isPositionParam()) {
					return super.queryIndexedRow(criterion.getCommand(), criterion.getNameParams());
				} else {
					return super.queryIndexedRow(criterion.getCommand(), criterion.getPositionParams());
				}
			} else {
				if (!criterion.isPositionParam()) {
					return super.querySQLIndexedRow(criterion.getCommand(), criterion.getNameParams());
				} else {
					return super.querySQLIndexedRow(criterion.getCommand(), criterion.getPositionParams());
				}
			}
		} else if (singleStrategy == ResultSingleLimitStrategy.SINGLE_VALUE) {
			Object x;
			if (criterion.getType() == CriterionCommandType.HQL) {
				if (!criterion.isPositionParam()) {
					x = super.queryValue(criterion.getCommand(), criterion.getNameParams());
				} else {
					x = super.queryValue(criterion.getCommand(), criterion.getPositionParams());
				}
			} else {
				if (!criterion.isPositionParam()) {
					x = super.querySQLValue(criterion.getCommand(), criterion.getNameParams());
				} else {
					x = super.querySQLValue(criterion.getCommand(), criterion.getPositionParams());
				}
			}
			return x;
		} else if (singleStrategy == ResultSingleLimitStrategy.LIST_SINGLE_VALUE) {
			if (page == null) {
				if (criterion.getType() == CriterionCommandType.HQL) {
					if (!criterion.isPositionParam()) {
						return super.queryValueList(criterion.getCommand(), criterion.getNameParams());
					} else {
						return super.queryValueList(criterion.getCommand(), criterion.getPositionParams());
					}
				} else {
					if (!criterion.isPositionParam()) {
						return super.querySQLValueList(criterion.getCommand(), criterion.getNameParams());
					} else {
						return super.querySQLValueList(criterion.getCommand(), criterion.getPositionParams());
					}
				}
			} else {
				if (criterion.getType() == CriterionCommandType.HQL) {
					if (!criterion.isPositionParam()) {
						return super.queryValueList(page, criterion.getCommand(), criterion.getNameParams());
					} else {
						return super.queryValueList(page, criterion.getCommand(), criterion.getPositionParams());
					}
				} else {
					if (!criterion.isPositionParam()) {
						return super.querySQLValueList(page, criterion.getCommand(), criterion.getNameParams());
					} else {
						return super.querySQLValueList(page, criterion.getCommand(), criterion.getPositionParams());
					}
				}
			}
		} else {
			// Reached for any other constant and also for a null strategy, since every == test
			// above fails on null.
			throw new IllegalArgumentException("不支持的ResultSingleLimitStrategy：" + singleStrategy);
		}
	}

	/**
	 * 返回结果集为行记录，每条记录用名字代表其字段含义<br>
	 * <font color="red">该方法只支持原生SQL语句查询，不支持HQL查询</font>
	 * @param page 数据查询范围，若无范围传null即可
	 * @param criterion 条件语句
	 * @return
	 */
	private Object getNamedRows(PaginationArg page, boolean unique, CriterionCommand criterion) {
		// The HQL check comes first, so no query runs for an HQL criterion.
		if (criterion.getType() == CriterionCommandType.HQL) {
			throw new DataQueryException("NamedRow结果映射不支持HQL查询，仅支持SQL查询");
		}
		// A unique lookup ignores page and returns one NamedRow instead of a list.
		if (unique) {
			NamedRow m;
			if (!criterion.isPositionParam()) {
				m = super.querySQLNamedRow(criterion.getCommand(), criterion.getNameParams());
			} else {
				m = super.querySQLNamedRow(criterion.getCommand(), criterion.getPositionParams());
			}
			return m;
		}
		if (page == null) {
			if (!criterion.isPositionParam()) {
				return super.querySQLNamedRows(criterion.getCommand(), criterion.getNameParams());
			} else {
				return super.querySQLNamedRows(criterion.getCommand(), criterion.getPositionParams());
			}
		} else {
			if (!criterion.isPositionParam()) {
				return super.querySQLNamedRows(page, criterion.getCommand(), criterion.getNameParams());
			} else {
				return super.querySQLNamedRows(page, criterion.getCommand(), criterion.getPositionParams());
			}
		}
	}

}
