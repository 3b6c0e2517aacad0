/*
 * A HashMap whose push methods wrap put, putAll and putIfAbsent and return the map itself for
 * chaining; unlike FluentLinkedMap it keeps no iteration order.
 */
package com.ixvovio.support.model.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * 小工具类：支持调用方法的函数式链式对象的Map
 *
 * @param <K> Key的类型
 * @param <V> Value的类型
 */
public class FluentMap<K, V> extends HashMap<K, V> {
    public FluentMap() {
        super();
    }

    public FluentMap(K key, V value) {
        super();
        push(key, value);
    }

    public FluentMap(Map<? extends K, ? extends V> m) {
        super();
        push(m);
    }

    public static <K, V> FluentMap<K, V> Get() {
        return new FluentMap<>();
    }

    public static <K, V> FluentMap<K, V> Get(K key, V value) {
        return new FluentMap<K, V>().push(key, value);
    }

    public static <K, V> FluentMap<K, V> Get(Map<? extends K, ? extends V> m) {
        return new FluentMap<K, V>().push(m);
    }

    /**
     * Overwrites any existing value for key and discards the previous one that put would return.
     */
    public FluentMap<K, V> push(K key, V value) {
        super.put(key, value);
        return this;
    }

    public FluentMap<K, V> push(Map<? extends K, ? extends V> m) {
        super.putAll(m);
        return this;
    }

    /**
     * Keeps a present non-null value; a key mapped to null is replaced.
     */
    public FluentMap<K, V> pushIfAbsent(K key, V value) {
        super.putIfAbsent(key, value);
        return this;
    }
}
