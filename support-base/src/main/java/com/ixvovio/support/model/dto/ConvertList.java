/*
 * Extends FluentList with typed getters that read the element at an index and convert it with
 * Convert. The static Get factories and the push overrides return ConvertList, so a chain of calls
 * keeps access to these getters.
 */
package com.ixvovio.support.model.dto;

import com.ixvovio.support.util.Convert;

import java.util.Collection;
import java.util.Date;

/**
 * 小工具类：支持调用方法的函数式链式对象的List
 *
 * @param <E> 列表类型
 */
public class ConvertList<E> extends FluentList<E> {
    public ConvertList() {
        super();
    }

    /**
     * A single argument binds to this constructor rather than the varargs one.
     */
    public ConvertList(E e) {
        push(e);
    }

    public ConvertList(E... es) {
        push(es);
    }

    public ConvertList(Collection<? extends E> c) {
        push(c);
    }

    public static <E> ConvertList<E> Get() {
        return new ConvertList<>();
    }

    public static <E> ConvertList<E> Get(E e) {
        return new ConvertList<E>().push(e);
    }

    public static <E> ConvertList<E> Get(E... es) {
        return new ConvertList<E>().push(es);
    }

    public static <E> ConvertList<E> Get(Collection<? extends E> c) {
        return new ConvertList<E>().push(c);
    }

    @Override
    public ConvertList<E> push(E e) {
        // The cast holds because FluentList.push returns this, which is this ConvertList.
        return (ConvertList<E>) super.push(e);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ConvertList<E> push(E... es) {
        return (ConvertList<E>) super.push(es);
    }

    @Override
    public ConvertList<E> push(int index, E e) {
        return (ConvertList<E>) super.push(index, e);
    }

    @Override
    public ConvertList<E> push(Collection<? extends E> c) {
        return (ConvertList<E>) super.push(c);
    }

    /**
     * get(index) is ArrayList.get, so an index outside 0..size-1 throws IndexOutOfBoundsException
     * before any conversion happens.
     */
    public int getIntValue(int index) {
        return Convert.toIntValue(get(index));
    }

    public Integer getInteger(int index) {
        return Convert.toInteger(get(index));
    }

    public boolean getBooleanValue(int index) {
        return Convert.toBooleanValue(get(index));
    }

    public Boolean getBoolean(int index) {
        return Convert.toBoolean(get(index));
    }

    public float getFloatValue(int index) {
        return Convert.toFloatValue(get(index));
    }

    public Float getFloat(int index) {
        return Convert.toFloat(get(index));
    }

    public double getDoubleValue(int index) {
        return Convert.toDoubleValue(get(index));
    }

    public Double getDouble(int index) {
        return Convert.toDouble(get(index));
    }

    public long getLongValue(int index) {
        return Convert.toLongValue(get(index));
    }

    public Long getLong(int index) {
        return Convert.toLong(get(index));
    }

    public byte getByteValue(int index) {
        return Convert.toByteValue(get(index));
    }

    public Byte getByte(int index) {
        return Convert.toByte(get(index));
    }

    public char getCharValue(int index) {
        return Convert.toCharValue(get(index));
    }

    public Character getCharacter(int index) {
        return Convert.toCharacter(get(index));
    }

    public short getShortValue(int index) {
        return Convert.toShortValue(get(index));
    }

    public Short getShort(int index) {
        return Convert.toShort(get(index));
    }

    public String getString(int index) {
        return Convert.toString(get(index));
    }

    public Date getDate(int index) {
        return Convert.toDate(get(index));
    }

    /**
     * Converts the element to whatever target type the caller passes as clazz.
     */
    public <X> X get(int index, Class<X> clazz) {
        return Convert.convert(get(index), clazz);
    }

}
