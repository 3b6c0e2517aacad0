/*
 * Extends FluentLinkedMap with typed getters that read the value for a key and convert it with
 * Convert, keeping insertion order. The Get factories and the push overrides return ConvertMap, so
 * chained calls keep these getters available.
 */
package com.ixvovio.support.model.dto;

import com.ixvovio.support.util.Convert;

import java.util.Date;
import java.util.Map;

public class ConvertMap<K, V> extends FluentLinkedMap<K, V> {
    public ConvertMap() {
        super();
    }

    public ConvertMap(K key, V value) {
        push(key, value);
    }

    public ConvertMap(Map<? extends K, ? extends V> m) {
        push(m);
    }

    public static <K, V> ConvertMap<K, V> Get() {
        return new ConvertMap<>();
    }

    public static <K, V> ConvertMap<K, V> Get(K key, V value) {
        return new ConvertMap<K, V>().push(key, value);
    }

    public static <K, V> ConvertMap<K, V> Get(Map<? extends K, ? extends V> m) {
        return new ConvertMap<K, V>().push(m);
    }

    @Override
    public ConvertMap<K, V> push(K key, V value) {
        // The cast holds because the parent push returns this.
        return (ConvertMap<K, V>) super.push(key, value);
    }

    @Override
    public ConvertMap<K, V> push(Map<? extends K, ? extends V> m) {
        return (ConvertMap<K, V>) super.push(m);
    }

    @Override
    public ConvertMap<K, V> pushIfAbsent(K key, V value) {
        return (ConvertMap<K, V>) super.pushIfAbsent(key, value);
    }

    /**
     * An absent key and a key mapped to null both reach Convert as null.
     */
    public int getIntValue(K key) {
        return Convert.toIntValue(get(key));
    }

    public Integer getInteger(K key) {
        return Convert.toInteger(get(key));
    }

    public boolean getBooleanValue(K key) {
        return Convert.toBooleanValue(get(key));
    }

    public Boolean getBoolean(K key) {
        return Convert.toBoolean(get(key));
    }

    public float getFloatValue(K key) {
        return Convert.toFloatValue(get(key));
    }

    public Float getFloat(K key) {
        return Convert.toFloat(get(key));
    }

    public double getDoubleValue(K key) {
        return Convert.toDoubleValue(get(key));
    }

    public Double getDouble(K key) {
        return Convert.toDouble(get(key));
    }

    public long getLongValue(K key) {
        return Convert.toLongValue(get(key));
    }

    public Long getLong(K key) {
        return Convert.toLong(get(key));
    }

    public byte getByteValue(K key) {
        return Convert.toByteValue(get(key));
    }

    public Byte getByte(K key) {
        return Convert.toByte(get(key));
    }

    public char getCharValue(K key) {
        return Convert.toCharValue(get(key));
    }

    public Character getCharacter(K key) {
        return Convert.toCharacter(get(key));
    }

    public short getShortValue(K key) {
        return Convert.toShortValue(get(key));
    }

    public Short getShort(K key) {
        return Convert.toShort(get(key));
    }

    public String getString(K key) {
        return Convert.toString(get(key));
    }

    public Date getDate(K key) {
        return Convert.toDate(get(key));
    }

    /**
     * Converts the value for key to the target type given as clazz.
     */
    public <X> X get(K key, Class<X> clazz) {
        return Convert.convert(get(key), clazz);
    }

}
