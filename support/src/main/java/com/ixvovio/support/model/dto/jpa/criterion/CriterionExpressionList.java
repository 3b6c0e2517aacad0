/*
 * Keeps CriterionExpression elements in wrapped form, with a parallel list that records each
 * element's expression type at the same index. add and set wrap the value, then store the wrapped
 * expression and its type together. Both addAll overloads go through add or set, so bulk inserts
 * are wrapped the same way.
 */
package com.ixvovio.support.model.dto.jpa.criterion;

import com.ixvovio.support.model.dto.Entry;
import com.ixvovio.support.model.dto.FluentList;
import com.ixvovio.support.model.dto.jpa.expression.AbstractCriterionExpression;
import com.ixvovio.support.model.dto.jpa.expression.CriterionExpression;
import com.ixvovio.support.model.enums.jpa.CriterionExpressionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * CriterionExpression的List
 *
 * @param <E> E extends CriterionExpression 泛型参数约束
 */
@Deprecated
public class CriterionExpressionList<E extends CriterionExpression> extends FluentList<E> {

    /**
     * 表达式类型缓存
     */
    private List<CriterionExpressionType> types = new ArrayList<>();

    /**
     * 包装表达式并缓存类型信息
     *
     * @param value value
     */
    @Override
    public boolean add(E value) {
        Entry<CriterionExpressionType, CriterionExpression> entry = AbstractCriterionExpression.wrap(value);
        // The type is added before the element, so both lists grow at the same index.
        this.types.add(entry.getKey());
        return super.add((E) entry.getValue());
    }

    /**
     * 包装表达式并缓存类型信息
     *
     * @param index index
     * @param value value
     * @return E
     */
    @Override
    public E set(int index, E value) {
        Entry<CriterionExpressionType, CriterionExpression> entry = AbstractCriterionExpression.wrap(value);
        // The index must already exist in types, otherwise this throws before the element is
        // replaced.
        this.types.set(index, entry.getKey());
        return super.set(index, (E) entry.getValue());
    }

    /**
     * 获取表达式类型
     *
     * @param index index
     * @return CriterionExpressionType
     */
    public CriterionExpressionType getType(int index) {
        return this.types.get(index);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        for (E e : c) {
            this.add(e);
        }
        // Returns true even when the collection is empty.
        return true;
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        // Elements are written over successive positions starting at index by calling set, so
        // every target position must already exist.
        for (E e : c) {
            this.set(index, e);
            index++;
        }

        return true;
    }
}
