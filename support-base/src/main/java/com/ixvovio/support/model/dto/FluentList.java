/*
 * An ArrayList whose push methods wrap add and addAll and return the list itself, so elements can
 * be added in one chain of calls.
 */
package com.ixvovio.support.model.dto;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 小工具类：支持调用方法的函数式链式对象的List
 *
 * @param <E> 列表类型
 */
public class FluentList<E> extends ArrayList<E> {
    public FluentList() {
        super();
    }

    public FluentList(E e) {
        super();
        push(e);
    }

    public FluentList(E... es) {
        super();
        push(es);
    }

    public FluentList(Collection<? extends E> c) {
        super();
        push(c);
    }

    public static <E> FluentList<E> Get() {
        return new FluentList<>();
    }

    public static <E> FluentList<E> Get(E e) {
        return new FluentList<E>().push(e);
    }

    public static <E> FluentList<E> Get(E... es) {
        return new FluentList<E>().push(es);
    }

    public static <E> FluentList<E> Get(Collection<? extends E> c) {
        return new FluentList<E>().push(c);
    }

    public FluentList<E> push(E e) {
        super.add(e);
        return this;
    }

    /**
     * Appends in array order; a null array throws NullPointerException from the loop.
     */
    public FluentList<E> push(E... es) {
        for (E e : es) {
            super.add(e);
        }
        return this;
    }

    /**
     * Inserts at index and shifts later elements right; index must lie in 0..size or add throws
     * IndexOutOfBoundsException.
     */
    public FluentList<E> push(int index, E e) {
        super.add(index, e);
        return this;
    }

    /**
     * Appends in the collection's iteration order.
     */
    public FluentList<E> push(Collection<? extends E> c) {
        super.addAll(c);
        return this;
    }
}
