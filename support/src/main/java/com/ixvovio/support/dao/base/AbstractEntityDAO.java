/*
 * Provides a generic DAO for one entity type on top of HibernateEntityDAO. It turns Criterion,
 * Condition and Filters objects into JPA criteria queries, bulk updates and bulk deletes, and runs
 * them through the inherited session helpers. Results come back as entities, as tuples mapped into
 * entities, as indexed or named rows, or as single-value lists. Counting either reads a descending
 * row number or rewrites the generated SQL into a count over a subquery through a chained
 * SQLInspector. Commands carrying raw HQL or SQL text go to the inherited query helpers or to an
 * internal BaseDAO built on the same session factory.
 */
package com.ixvovio.support.dao.base;

import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.exception.DataQueryException;
import com.ixvovio.support.model.annotation.ModifyTime;
import com.ixvovio.support.model.constant.functions.Functions;
import com.ixvovio.support.model.dto.FluentLinkedMap;
import com.ixvovio.support.model.dto.Limit;
import com.ixvovio.support.model.dto.PaginationArg;
import com.ixvovio.support.model.dto.jpa.SQLInspector;
import com.ixvovio.support.model.dto.jpa.SQLInspectorHandler;
import com.ixvovio.support.model.dto.jpa.criterion.AbstractCriterion;
import com.ixvovio.support.model.dto.jpa.criterion.BuiltResult;
import com.ixvovio.support.model.dto.jpa.criterion.Condition;
import com.ixvovio.support.model.dto.jpa.criterion.Criterion;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionCommand;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionFrom;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionUpdate;
import com.ixvovio.support.model.dto.jpa.expression.AttributeName;
import com.ixvovio.support.model.dto.jpa.expression.Function;
import com.ixvovio.support.model.dto.jpa.expression.Parameter;
import com.ixvovio.support.model.dto.jpa.filter.Filters;
import com.ixvovio.support.model.dto.jpa.result.IndexedRow;
import com.ixvovio.support.model.dto.jpa.result.NamedRow;
import com.ixvovio.support.model.dto.jpa.result.ValueList;
import com.ixvovio.support.model.entity.BaseEntity;
import com.ixvovio.support.model.entity.BaseEntity_;
import com.ixvovio.support.model.enums.jpa.CriterionCommandType;
import com.ixvovio.support.model.enums.jpa.Operator;
import com.ixvovio.support.util.DateUtil;
import com.ixvovio.support.util.Log;
import com.ixvovio.support.util.ReflectionUtil;
import com.ixvovio.support.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;
import javax.persistence.Tuple;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.CriteriaUpdate;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.Attribute;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SelectItemVisitorAdapter;

import org.apache.commons.lang3.ArrayUtils;
import org.hibernate.SessionFactory;

/**
 * T is bounded by BaseEntity so BaseEntity_.id can be used for default ordering and for id-based
 * deletes.
 */
public abstract class AbstractEntityDAO<T extends BaseEntity> extends HibernateEntityDAO<T> implements EntityDAO<T>
{
    /**
     * Handles the CriterionCommand operations that don't depend on entityClass: counts, executes,
     * values and rows. It is created once in the constructor and never reassigned in this class.
     */
    private BaseDAO baseDAO;

    /**
     * construct DAO
     *
     * @param sessionFactory
     * @param queryEntityClass
     */
    public AbstractEntityDAO(final SessionFactory sessionFactory, Class<T> queryEntityClass)
    {
        super(sessionFactory, queryEntityClass);

        // An empty anonymous subclass of AbstractBaseDAO, built on the same session factory as
        // this DAO.
        baseDAO = new AbstractBaseDAO(sessionFactory)
        {

        };
    }

    public T get(long pk, SQLInspector sqlInspector)
    {
        // The inspector is registered with SQLInspectorHandler before delegating so the statement
        // issued by the super call can pass through it. delete, add, update and addOrUpdate below
        // follow the same order.
        SQLInspectorHandler.set(sqlInspector);

        return super.get(pk);
    }

    public void delete(T entity, SQLInspector sqlInspector)
    {
        SQLInspectorHandler.set(sqlInspector);

        super.delete(entity);
    }

    public void add(T entity, SQLInspector sqlInspector)
    {
        SQLInspectorHandler.set(sqlInspector);

        super.add(entity);
    }

    public void update(T entity, SQLInspector sqlInspector)
    {
        SQLInspectorHandler.set(sqlInspector);

        super.update(entity);
    }

    public void addOrUpdate(T entity, SQLInspector sqlInspector)
    {
        SQLInspectorHandler.set(sqlInspector);

        super.addOrUpdate(entity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<T> get()
    {
        CriteriaBuilder builder = super.getSession().getCriteriaBuilder();
        CriteriaQuery<T> select = builder.createQuery(entityClass);
        Root<T> root = select.from(entityClass);
        // Results are ordered by id ascending so repeated loads return rows in a stable order. No
        // parameters are bound, so null is passed.
        select.orderBy(builder.asc(root.get(BaseEntity_.id)));
        return super.queryEntities(select, null);
    }

    @Override
    public List<T> get(PaginationArg pageInfo)
    {
        CriteriaBuilder builder = super.getSession().getCriteriaBuilder();
        CriteriaQuery<T> select = builder.createQuery(entityClass);
        Root<T> root = select.from(entityClass);
        // Uses the same id ordering as get(), which keeps page boundaries consistent between
        // requests for successive pages.
        select.orderBy(builder.asc(root.get(BaseEntity_.id)));
        return super.queryEntities(pageInfo, select, null);
    }

    @Override
    public List<T> get(PaginationArg pageInfo, Criterion criterion)
    {
        // build yields either an entity query or a tuple query, together with its parameters. For
        // a tuple query, Criterion.buildTupleEntities maps the rows back into entityClass
        // instances, so callers get List<T> on both paths.
        BuiltResult builtResult = criterion.build(entityClass, super.getSession().getCriteriaBuilder());
        if (builtResult.isTuple())
        {
            List<Tuple> tuples = super.queryTuple(pageInfo, (CriteriaQuery<Tuple>) builtResult.getCriteria(), builtResult.getParameters());
            return Criterion.buildTupleEntities(entityClass, tuples);
        }
        else
        {
            return super.queryEntities(pageInfo, (CriteriaQuery<T>) builtResult.getCriteria(), builtResult.getParameters());
        }
    }

    @Override
    public List<T> get(Criterion criterion)
    {
        BuiltResult builtResult = criterion.build(entityClass, super.getSession().getCriteriaBuilder());
        if (builtResult.isTuple())
        {
            List<Tuple> tuples = super.queryTuple((CriteriaQuery<Tuple>) builtResult.getCriteria(), builtResult.getParameters());
            return Criterion.buildTupleEntities(entityClass, tuples);
        }
        else
        {
            return super.queryEntities((CriteriaQuery<T>) builtResult.getCriteria(), builtResult.getParameters());
        }
    }

    @Override
    public T getUnique(Criterion criterion)
    {
        // Delegates with required set to false.
        return getUnique(false, criterion);
    }

    @Override
    public T getUnique(boolean required, Criterion criterion)
    {
        BuiltResult builtResult = criterion.build(entityClass, super.getSession().getCriteriaBuilder());
        if (builtResult.isTuple())
        {
            // required is forwarded to the unique-query helper on both paths, and a tuple result
            // is turned into a single entity instance.
            Tuple tuple = super.queryTupleUnique(required, (CriteriaQuery<Tuple>) builtResult.getCriteria(), builtResult.getParameters());
            return Criterion.buildTupleEntity(entityClass, tuple);
        }
        else
        {
            return super.queryEntity(required, (CriteriaQuery<T>) builtResult.getCriteria(), builtResult.getParameters());
        }
    }

    @Override
    public void add(T entity)
    {
        super.add(entity);
    }

    @Override
    public void update(T entity)
    {
        super.update(entity);
    }

    @Override
    public int update(CriterionUpdate criterion)
    {
        // One timestamp is taken before the loop so every @ModifyTime property in the statement
        // gets the same value.
        Date now = DateUtil.now();
        String[] propertyNames = ReflectionUtil.getBeanPropertyNames(entityClass);
        for (String propertyName : propertyNames)
        {
            // Each bean property annotated with @ModifyTime is added as an assignment on the
            // passed criterion, so this call modifies the caller's object. For example, an entity
            // whose updateTime property carries the annotation gets updateTime = now alongside the
            // caller's own assignments.
            ModifyTime modifyTime = ReflectionUtil.getPropertyAnnotation(entityClass, propertyName, ModifyTime.class);
            if (modifyTime != null)
            {
                criterion.set(AttributeName.Get(propertyName), now);
            }
        }

        // Unlike the select paths, the update criterion is built from the session itself. The
        // parameters collected during building are bound before executeUpdate returns the affected
        // row count.
        BuiltResult builtResult = criterion.build(entityClass, super.getSession());
        CriteriaUpdate<T> criteria = (CriteriaUpdate<T>) builtResult.getCriteria();
        Query query = super.getSession().createQuery(criteria);
        setParameter(query, builtResult.getParameters());
        return query.executeUpdate();
    }

    @Override
    public void addOrUpdate(T entity)
    {
        super.addOrUpdate(entity);
    }

    @Override
    public void delete(long id)
    {
        // Reuses the filter-based delete with an id equality filter; the affected row count is
        // discarded.
        this.delete(Filters.Get(BaseEntity_.id, id));
    }

    @Override
    public int delete(long[] ids)
    {
        // ArrayUtils.toObject boxes the primitive ids into a Long array, so the IN filter receives
        // object values as in the Long[] and List<Long> overloads.
        return this.delete(Filters.Get(Operator.IN, BaseEntity_.id, (Object[]) ArrayUtils.toObject(ids)));
    }

    @Override
    public int delete(Long[] ids)
    {
        return this.delete(Filters.Get(Operator.IN, BaseEntity_.id, ids));
    }

    @Override
    public int delete(List<Long> ids)
    {
        return this.delete(Filters.Get(Operator.IN, BaseEntity_.id, ids));
    }

    @Override
    public int delete(Filters filters)
    {
        CriteriaBuilder cb = super.getSession().getCriteriaBuilder();
        CriteriaDelete<T> query = cb.createCriteriaDelete(entityClass);
        // Collects the named parameters that buildToWhere creates while translating the filters,
        // so they can be bound once the Query exists.
        Map<String, Object> parameters = new FluentLinkedMap();

        // Records the From created for each CriterionFrom while the filters are built.
        Map<CriterionFrom, From> froms = new HashMap<>();

        // The where clause is applied to a fresh root of entityClass, and the result is the number
        // of rows the bulk delete removed.
        filters.buildToWhere(query, query.from(entityClass), froms, cb, parameters);
        Query q = super.getSession().createQuery(query);
        setParameter(q, parameters);
        return q.executeUpdate();
    }

    @Override
    public NamedRow getNamedRow(Condition condition)
    {
        BuiltResult builtResult = condition.build(entityClass, super.getSession().getCriteriaBuilder(), true);
        // The built criteria is cast to a tuple query, and its single unique tuple is converted
        // into a NamedRow.
        Tuple tuple = super.queryTupleUnique((CriteriaQuery<Tuple>) builtResult.getCriteria(), builtResult.getParameters());
        return AbstractCriterion.buildTupleNamedRow(tuple);
    }

    @Override
    public List<NamedRow> getNamedRows(Condition condition)
    {
        // A null pageInfo makes getTupleList run the unpaged query.
        return AbstractCriterion.buildTupleNamedRows(getTupleList(null, condition));
    }

    @Override
    public List<NamedRow> getNamedRows(PaginationArg pageInfo, Condition condition)
    {
        return AbstractCriterion.buildTupleNamedRows(getTupleList(pageInfo, condition));
    }

    @Override
    public <X> X getValue(Criterion criterion)
    {
        // Delegates with required set to false.
        return getValue(false, criterion);
    }

    @Override
    public <X> X getValue(boolean required, Condition condition)
    {
        BuiltResult builtResult = condition.build(entityClass, super.getSession().getCriteriaBuilder(), true);
        Tuple tuple = super.queryTupleUnique(required, (CriteriaQuery<Tuple>) builtResult.getCriteria(), builtResult.getParameters());
        // A null tuple from the unique-query helper is returned as null without further checks.
        if (tuple == null)
        {
            return null;
        }

        // A value query must select exactly one column, so a tuple with more than one element is
        // rejected. When required is true, an empty tuple is rejected too. Otherwise the first
        // element is returned, cast to whatever X the caller expects.
        if (tuple.getElements().size() > 1)
        {
            throw new DataQueryException("没有结果或结果多于一个");
        }
        else if (required)
        {
            if (tuple.getElements().isEmpty())
            {
                throw new DataQueryException("required unique查询的结果不能为空");
            }
        }
        else if (tuple.getElements().size() > 1)
        {
            throw new DataQueryException("unique查询结果只能是一个");
        }

        return (X) tuple.get(0);
    }

    @Override
    public <X> ValueList<X> getValueList(Criterion criterion)
    {
        return getValueLists(null, criterion);
    }

    @Override
    public <X> ValueList<X> getValueList(PaginationArg pageInfo, Criterion criterion)
    {
        return getValueLists(pageInfo, criterion);
    }

    /**
     * Both public getValueList overloads end here; a null pageInfo means no paging.
     */
    private <X> ValueList<X> getValueLists(PaginationArg pageInfo, Criterion criterion)
    {
        List<Tuple> tuples;
        if (pageInfo == null)
        {
            tuples = getTupleList(null, criterion);
        }
        else
        {
            tuples = getTupleList(pageInfo, criterion);
        }

        // Only the first row is checked because every row of one query has the same columns. An
        // empty result skips the check and yields an empty ValueList. Selecting only name over
        // three rows gives a list of three names in query order.
        if (tuples.size() != 0 && tuples.get(0).getElements().size() != 1)
        {
            throw new DataQueryException("ValueList查询结果每行只能有单个值且必须有一个值");
        }

        ValueList<X> result = new ValueList<>();
        for (Tuple tuple : tuples)
        {
            result.add((X) tuple.get(0));
        }
        return result;
    }

    @Override
    public IndexedRow getIndexedRow(Condition condition)
    {
        return AbstractCriterion.buildTupleIndexedRow(getTupleUnique(condition));
    }

    @Override
    public List<IndexedRow> getIndexedRows(Condition condition)
    {
        return AbstractCriterion.buildTupleIndexedRows(getTupleList(null, condition));
    }

    @Override
    public List<IndexedRow> getIndexedRows(PaginationArg pageInfo, Condition condition)
    {
        return AbstractCriterion.buildTupleIndexedRows(getTupleList(pageInfo, condition));
    }

    /**
     * Shared by the row and value methods. It builds the condition as a tuple query, then runs it
     * with or without paging depending on whether pageInfo is null.
     */
    private List<Tuple> getTupleList(PaginationArg pageInfo, Condition condition)
    {
        BuiltResult builtResult = condition.build(entityClass, super.getSession().getCriteriaBuilder(), true);
        if (pageInfo == null)
        {
            return super.queryTuple((CriteriaQuery<Tuple>) builtResult.getCriteria(), builtResult.getParameters());
        }
        else
        {
            return super.queryTuple(pageInfo, (CriteriaQuery<Tuple>) builtResult.getCriteria(), builtResult.getParameters());
        }
    }

    /**
     * Unpaged, single-row counterpart of getTupleList, used by getIndexedRow.
     */
    private Tuple getTupleUnique(Condition condition)
    {
        BuiltResult builtResult = condition.build(entityClass, super.getSession().getCriteriaBuilder(), true);
        return super.queryTupleUnique((CriteriaQuery<Tuple>) builtResult.getCriteria(), builtResult.getParameters());
    }

    @Override
    public int count(Condition condition)
    {
        // Works on a Criterion derived from the condition, so the select and order changes below
        // land on it rather than on the caller's object.
        Criterion criterion = Criterion.Get(condition);

        if (condition instanceof Criterion)
        {
            Criterion c = (Criterion) condition;
            // If the derived criterion shares the caller's select list or order list by reference,
            // the changes below would alter the caller's criterion, so that case throws instead.
            if (c.getSelect() == criterion.getSelect() || c.getOrders() == criterion.getOrders())
            {
                throw new ApplicationException("select/order属性为直接引用，禁止清空");
            }
            // Existing orderings are dropped because the row-number ordering added next must be
            // the one that decides which row is fetched.
            criterion.getOrders().clear();
        }

        if (!criterion.isDistinct())
        {
            // the highest row number of the first row, ordered descending, is the total count
            Function rowNum = Functions.INSTANCE.rowNumber();
            // The row number is inserted at index 0 so getIntValue(0) reads it. For 42 matching
            // rows the numbers run from 1 to 42, and Limit(1) fetches the row holding 42; no match
            // gives an empty list and a count of 0.
            criterion.getSelect().add(0, rowNum);
            criterion.desc(rowNum);
            List<IndexedRow> result = this.getIndexedRows(new Limit(1), criterion);
            if (result.isEmpty())
            {
                return 0;
            }
            else
            {
                return result.get(0).getIntValue(0);
            }
        }

        // With distinct, the subquery rewrite below names the outer columns after the inner select
        // items, so an empty select is rejected.
        if (criterion.getSelect().isEmpty())
        {
            throw new ApplicationException("distinct后使用count()时，必须明确指定select字段。");
        }

        Log.warn("Warning：由于使用了distinct，count方法将采用count(子查询)方式，所以效率无法保证。建议手动使用聚合函数等方式查询数量，或可考虑使用groupBy替代distinct。");
        // The parameter is inserted at position 0, making it the first select item and the column
        // the outer count(...) is applied to.
        criterion.getSelect().add(0, Parameter.Get(1, true));

        // wrap the generated SQL in a count over a subquery, keeping the original column aliases
        final SQLInspector oldInspector = criterion.getSQLInspector();
        // The replacement inspector runs on the SQL generated for this criterion. The caller's
        // previous inspector, if any, is kept and applied afterwards to the wrapped SQL.
        criterion.setSQLInspector(sql ->
        {
            Select selectStatement = (Select) CCJSqlParserUtil.parse(sql);
            PlainSelect select = (PlainSelect) selectStatement.getSelectBody();

            List<String> selectedList = new ArrayList<>();
            // Only expression items are visited, and their aliases are collected in select order
            // to name the outer columns.
            for (SelectItem selectItem : select.getSelectItems())
            {
                selectItem.accept(new SelectItemVisitorAdapter()
                {
                    public void visit(SelectExpressionItem item)
                    {
                        selectedList.add(item.getAlias().getName());
                    }
                });
            }

            // A random subquery alias built from a UUID without hyphens keeps the outer reference
            // from clashing with any alias inside the generated SQL.
            String subTableName = "t_" + StringUtil.getUUIDNotMinusSign();

            StringBuilder sb = new StringBuilder();
            sb.append("select count(");
            sb.append(subTableName);
            sb.append(".");
            sb.append(selectedList.get(0));
            sb.append(") as ");
            // The first alias receives the count, and each further alias becomes a null column
            // with the same name, so the outer select keeps the inner column count and names. For
            // aliases a, b and c with subquery alias t_x this builds select count(t_x.a) as a,null
            // as b,null as c from (inner sql) t_x.
            sb.append(StringUtil.join(selectedList, ",null as "));

            sb.append(" from (");
            sb.append(sql);
            sb.append(") ");
            sb.append(subTableName);

            sql = sb.toString();

            if (oldInspector != null)
            {
                // The caller's inspector sees the final wrapped statement, not the inner SQL.
                sql = oldInspector.inspect(sql);
            }

            return sql;
        });

        // The wrapped query returns one row whose first column holds the count.
        return getIndexedRow(criterion).getIntValue(0);
    }

    @Override
    public int count()
    {
        // Counts with the condition returned by Condition.Get; no filters are added here.
        return count(Condition.Get());
    }

    @Override
    public <X> X getProperty(Attribute<?, ?> key, Object value, Attribute<?, ?> property)
    {
        // Builds a single key-equals-value filter and reads one property of the matching entity.
        return getProperty(Filters.Get(key, value), property);
    }

    @Override
    public <X> X getProperty(Filters filters, Attribute<?, ?> property)
    {
        // Loads an entity with only the requested property selected, then reads that property back
        // by name through reflection. When nothing matches, the result is null.
        T entity = getProperties(filters, property);
        if (entity == null)
        {
            return null;
        }
        return (X) ReflectionUtil.getBeanPropertyValue(entity, property.getName());
    }

    @Override
    public T getProperties(Filters filters, Attribute<?, ?>... propertyNames)
    {
        // Selects only the given attributes and uses getUnique with required set to false, so the
        // returned entity has just those properties filled in.
        return getUnique(Criterion.Get(filters).select(propertyNames));
    }

    @Override
    public <X> ValueList<X> getPropertyList(Attribute<?, ?> key, Object value, Attribute<?, ?> property)
    {
        return getPropertyList(Filters.Get(key, value), property);
    }

    @Override
    public <X> ValueList<X> getPropertyList(Filters filters, Attribute<?, ?> property)
    {
        // Returns one value per matching row, from a criterion that selects only the given
        // property.
        return getValueList(Criterion.Get().filter(filters).select(property));
    }

    @Override
    public T getEntity(CriterionCommand criterion)
    {
        // The unique flag makes getEntity return a single T; pageInfo is not used on that path.
        return (T) getEntity(null, true, criterion);
    }

    @Override
    public List<T> getEntities(CriterionCommand criterion)
    {
        return (List<T>) getEntity(null, false, criterion);
    }

    @Override
    public List<T> getEntities(PaginationArg pageInfo, CriterionCommand criterion)
    {
        // Unlike the unpaged overload, pageInfo is passed through validateNull before dispatch.
        validateNull(pageInfo);
        return (List<T>) getEntity(pageInfo, false, criterion);
    }

    /**
     * Dispatches a raw command on three choices: single entity or list, HQL or native SQL, and
     * named or positional parameters. Lists are also split on whether pageInfo is null. The return
     * type is Object so one method can serve both the T and List<T> callers, which cast the
     * result.
     */
    private Object getEntity(PaginationArg pageInfo, boolean unique, CriterionCommand criterion)
    {
        if (unique)
        {
            T entity;
            // Any command type other than HQL is run through the native SQL helpers.
            if (criterion.getType() == CriterionCommandType.HQL)
            {
                // isPositionParam chooses between the command's named parameters and its
                // positional parameters; the same choice repeats in every branch below.
                if (!criterion.isPositionParam())
                {
                    entity = super.queryEntity(criterion.getCommand(), criterion.getNameParams());
                }
                else
                {
                    entity = super.queryEntity(criterion.getCommand(), criterion.getPositionParams());
                }
            }
            else
            {
                if (!criterion.isPositionParam())
                {
                    entity = super.querySQLEntity(criterion.getCommand(), criterion.getNameParams());
                }
                else
                {
                    entity = super.querySQLEntity(criterion.getCommand(), criterion.getPositionParams());
                }
            }
            return entity;
        }
        else
        {
            if (pageInfo == null)
            {
                if (criterion.getType() == CriterionCommandType.HQL)
                {
                    if (!criterion.isPositionParam())
                    {
                        return super.queryEntities(criterion.getCommand(), criterion.getNameParams());
                    }
                    else
                    {
                        return super.queryEntities(criterion.getCommand(), criterion.getPositionParams());
                    }
                }
                else
                {
                    if (!criterion.isPositionParam())
                    {
                        return super.querySQLEntities(criterion.getCommand(), criterion.getNameParams());
                    }
                    else
                    {
                        return super.querySQLEntities(criterion.getCommand(), criterion.getPositionParams());
                    }
                }
            }
            else
            {
                // The paged variants pass pageInfo ahead of the command text and its parameters.
                if (criterion.getType() == CriterionCommandType.HQL)
                {
                    if (!criterion.isPositionParam())
                    {
                        return super.queryEntities(pageInfo, criterion.getCommand(), criterion.getNameParams());
                    }
                    else
                    {
                        return super.queryEntities(pageInfo, criterion.getCommand(), criterion.getPositionParams());
                    }
                }
                else
                {
                    if (!criterion.isPositionParam())
                    {
                        return super.querySQLEntities(pageInfo, criterion.getCommand(), criterion.getNameParams());
                    }
                    else
                    {
                        return super.querySQLEntities(pageInfo, criterion.getCommand(), criterion.getPositionParams());
                    }
                }
            }
        }
    }

    @Override
    public int count(CriterionCommand criterion)
    {
        // Counting and executing raw commands don't depend on entityClass. This method and the
        // value and row methods below forward their arguments unchanged to the internal BaseDAO.
        return baseDAO.count(criterion);
    }

    @Override
    public int execute(CriterionCommand criterion)
    {
        return baseDAO.execute(criterion);
    }

    @Override
    public <X> X getValue(CriterionCommand criterion)
    {
        return baseDAO.getValue(criterion);
    }

    @Override
    public <X> ValueList<X> getValueList(CriterionCommand criterion)
    {
        return baseDAO.getValueList(criterion);
    }

    @Override
    public <X> ValueList<X> getValueList(PaginationArg pageInfo, CriterionCommand sqlCriterion)
    {
        return baseDAO.getValueList(pageInfo, sqlCriterion);
    }

    @Override
    public IndexedRow getIndexedRow(CriterionCommand criterion)
    {
        return baseDAO.getIndexedRow(criterion);
    }

    @Override
    public List<IndexedRow> getIndexedRows(PaginationArg pageInfo, CriterionCommand sqlCriterion)
    {
        return baseDAO.getIndexedRows(pageInfo, sqlCriterion);
    }

    @Override
    public List<IndexedRow> getIndexedRows(CriterionCommand criterion)
    {
        return baseDAO.getIndexedRows(criterion);
    }

    @Override
    public NamedRow getNamedRow(CriterionCommand sqlCriterion)
    {
        return baseDAO.getNamedRow(sqlCriterion);
    }

    @Override
    public List<NamedRow> getNamedRows(CriterionCommand criterion)
    {
        return baseDAO.getNamedRows(criterion);
    }

    @Override
    public List<NamedRow> getNamedRows(PaginationArg pageInfo, CriterionCommand sqlCriterion)
    {
        return baseDAO.getNamedRows(pageInfo, sqlCriterion);
    }

}
