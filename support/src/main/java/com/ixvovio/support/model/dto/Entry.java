/*
 * A key and a value fixed at construction; there are no setters and either part may be null.
 */
package com.ixvovio.support.model.dto;

/**
 * 键值对
 */
public class Entry<K, V> {

    private K key;
    private V value;

    public Entry(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
