/*
 * Walks a query's results page by page, loading the next page only when the current one is used
 * up. hasNext and next share one loader. It fetches batchSize rows from the running offset inside
 * its own transaction, committing on success and rolling back then rethrowing on a runtime
 * failure. The criterion kind picks which service runs the query, and the result type picks the
 * query method: entity, indexed row, named row or single value. After the first empty page the
 * iterator reports no more elements for good.
 */
package com.ixvovio.support.model.dto.jpa.result;

import com.ixvovio.support.model.dto.Limit;
import com.ixvovio.support.model.dto.jpa.criterion.Criterion;
import com.ixvovio.support.model.dto.jpa.criterion.CriterionCommand;
import com.ixvovio.support.model.dto.jpa.criterion.QueryCriterion;
import com.ixvovio.support.model.entity.BaseEntity;
import com.ixvovio.support.service.base.AbstractBaseService;
import com.ixvovio.support.service.base.AbstractEntityService;
import com.ixvovio.support.util.TransactionHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.springframework.util.Assert;

/**
 * 循环取结果使用的迭代器
 */
public class ResultIterator<X extends QueryResult> implements Iterator<X> {

    private int batchSize;//每批次取出的大小

    private QueryCriterion criterion;

    private AbstractBaseService service;

    private AbstractEntityService entityService;

    private Class<X> resultType;

    /**
     * Starts at the constructor's offset and grows by one per element returned by next, so when a
     * page is used up it marks the row where the next page must begin.
     */
    private int offset;//当前偏移量

    private int currentBatch;//当前是第几批次

    private Iterator<X> resultIterator;

    private boolean ended;

    /**
     * 构造函数
     *
     * @param criterion
     * @param service
     * @param resultType 结果类型
     * @param offset     偏移量
     * @param batchSize
     */
    public ResultIterator(QueryCriterion criterion, AbstractBaseService service, Class<X> resultType, int offset, int
            batchSize) {

        // Rejects a zero or negative size with IllegalArgumentException before any field is set.
        Assert.isTrue(batchSize > 0, "batchSize必须大于0");
        this.batchSize = batchSize;
        this.criterion = criterion;
        this.service = service;
        // The entity paths in loadBatch read entityService, so it is set only when those paths can
        // run. The given service must then be an AbstractEntityService or this cast throws
        // ClassCastException; otherwise the field stays null.
        if (BaseEntity.class.isAssignableFrom(resultType) || criterion instanceof Criterion) {
            entityService = (AbstractEntityService) service;
        }
        this.resultType = resultType;
        this.offset = offset;
        ended = false;
        resultIterator = new ArrayList<X>().iterator();//先赋予空iterator，以给hasNext使用
        currentBatch = 0;
    }

    /**
     * 构造函数（使用默认批次大小）
     *
     * @param criterion
     * @param service
     * @param resultType 结果类型
     * @param offset     偏移量
     */
    public ResultIterator(QueryCriterion criterion, AbstractBaseService service, Class<X> resultType, int offset) {
        this(criterion, service, resultType, offset, 100);
    }

    /**
     * 构造函数（使用默认批次大小，和默认偏移量）
     *
     * @param criterion
     * @param service
     * @param resultType
     */
    public ResultIterator(QueryCriterion criterion, AbstractBaseService service, Class<X> resultType) {
        this(criterion, service, resultType, 0, 100);
    }

    @Override
    public boolean hasNext() {
        return assertLoadBatchHasNext();
    }

    @Override
    public X next() {
        // Loads the next page if the current one is used up, so next works without a prior hasNext
        // call.
        if (!assertLoadBatchHasNext()) {
            throw new NoSuchElementException("已遍历到结果末尾");
        }
        // Example: starting at 0 with size 100, after the hundredth next the offset is 100, and
        // the following load asks for rows 100 to 199.
        offset++;
        return resultIterator.next();
    }

    /**
     * 判断批次结果是否还有下一个元素，如无判断是否可以继续加载下一批次
     * @return
     */
    private boolean assertLoadBatchHasNext() {
        if (ended) {
            return false;
        }
        if (!resultIterator.hasNext()) {
            // 临时结果迭代器无下一个元素，需要加载下一批次；迭代器持有的是service本身而非其事务代理，所以每批次在自己的事务中加载
            TransactionHandler transaction = TransactionHandler.Begin();
            boolean rs;
            try {
                rs = loadBatch();
            } catch (RuntimeException e) {
                // ended stays false on failure, so a later call retries the same offset.
                transaction.rollback();
                throw e;
            }
            transaction.commit();
            if (!rs) {
                //无新批次元素加载，已经到达结果末尾
                ended = true;
            }
            return rs;
        }
        //临时结果迭代器有下一个元素
        return true;
    }

    public int getOffset() {
        return offset;
    }

    public int getCurrentBatch() {
        return currentBatch;
    }

    /**
     * 加载批量结果集
     *
     * @return
     */
    private boolean loadBatch() {
        // Commands with entity results go through entityService while other command results go
        // through the base service; plain criteria use entityService for every result type.
        Object o = null;
        if (criterion instanceof CriterionCommand) {
            CriterionCommand c = (CriterionCommand) criterion;
            if (BaseEntity.class.isAssignableFrom(resultType)) {
                o = entityService.getEntities(Limit.Get(offset, batchSize), c);
            } else if (resultType == IndexedRow.class) {
                o = service.getIndexedRows(Limit.Get(offset, batchSize), c);
            } else if (resultType == NamedRow.class) {
                o = service.getNamedRows(Limit.Get(offset, batchSize), c);
            } else if (resultType == ValueList.class) {
                o = toValueLists(service.getValueList(Limit.Get(offset, batchSize), c));
            } else {
                // Always throws, so o is never left null when the cast below runs.
                illegalResultType();
            }
        } else if (criterion instanceof Criterion) {
            Criterion c = (Criterion) criterion;
            if (BaseEntity.class.isAssignableFrom(resultType)) {
                o = entityService.get(Limit.Get(offset, batchSize), c);
            } else if (resultType == IndexedRow.class) {
                o = entityService.getIndexedRows(Limit.Get(offset, batchSize), c);
            } else if (resultType == NamedRow.class) {
                o = entityService.getNamedRows(Limit.Get(offset, batchSize), c);
            } else if (resultType == ValueList.class) {
                o = toValueLists(entityService.getValueList(Limit.Get(offset, batchSize), c));
            } else {
                illegalResultType();
            }
        } else {
            throw new IllegalArgumentException("not support Criterion type：" + criterion.getClass().getName());
        }
        // The iterator is replaced even when the page is empty, so its hasNext stays false.
        resultIterator = ((List<X>) o).iterator();
        //当返回集合为0，视为无法继续加载下一批次结果
        if (((List<X>) o).size() == 0) {
            return false;
        }
        // Counts only non-empty pages: two full pages followed by an empty one leave it at 2.
        currentBatch++;
        return true;
    }

    /**
     * 单值查询的每个值包装为只含该值的ValueList，使每个元素都是结果类型的实例
     */
    private static List<ValueList<Object>> toValueLists(List<Object> values) {
        List<ValueList<Object>> list = new ArrayList<>();
        for (Object value : values) {
            ValueList<Object> valueList = new ValueList<>();
            valueList.add(value);
            list.add(valueList);
        }
        return list;
    }

    private void illegalResultType() {
        throw new IllegalArgumentException("not support result type：" + resultType.getName());
    }

}
