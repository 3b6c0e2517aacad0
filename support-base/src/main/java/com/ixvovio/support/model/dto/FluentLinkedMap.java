/*
 * A LinkedHashMap whose push methods wrap put, putAll and putIfAbsent and return the map itself,
 * so entries can be added in one chain. Iteration follows insertion order.
 */
package com.ixvovio.support.model.dto;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 小工具类：支持调用方法的函数式链式对象的LinkedMap
 *
 * @param <K> Key的类型
 * @param <V> Value的类型
 */
public class FluentLinkedMap<K, V> extends LinkedHashMap<K, V> {
    public FluentLinkedMap() {
        super();
    }

    public FluentLinkedMap(K key, V value) {
        super();
        push(key, value);
    }

    public FluentLinkedMap(Map<? extends K, ? extends V> m) {
        super();
        push(m);
    }

    public static <K, V> FluentLinkedMap<K, V> Get() {
        return new FluentLinkedMap<>();
    }

    public static <K, V> FluentLinkedMap<K, V> Get(K key, V value) {
        return new FluentLinkedMap<K, V>().push(key, value);
    }

    public static <K, V> FluentLinkedMap<K, V> Get(Map<? extends K, ? extends V> m) {
        return new FluentLinkedMap<K, V>().push(m);
    }

    /**
     * Unlike put, the previous value is dropped; re-pushing an existing key replaces its value but
     * keeps its original position.
     */
    public FluentLinkedMap<K, V> push(K key, V value) {
        super.put(key, value);
        return this;
    }

    public FluentLinkedMap<K, V> push(Map<? extends K, ? extends V> m) {
        super.putAll(m);
        return this;
    }

    /**
     * Leaves an existing mapping untouched unless its current value is null, following the
     * putIfAbsent rule of Map.
     */
    public FluentLinkedMap<K, V> pushIfAbsent(K key, V value) {
        super.putIfAbsent(key, value);
        return this;
    }
}
