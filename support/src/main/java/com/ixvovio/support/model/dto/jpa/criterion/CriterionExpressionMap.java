/*
 * Wraps keys and values into CriterionExpression form as they enter the map. put and putIfAbsent
 * wrap both sides, replace wraps only the new value, and putAll goes through put so that bulk
 * entries are wrapped the same way.
 */
package com.ixvovio.support.model.dto.jpa.criterion;

import com.ixvovio.support.model.dto.FluentLinkedMap;
import com.ixvovio.support.model.dto.jpa.expression.AbstractCriterionExpression;
import com.ixvovio.support.model.dto.jpa.expression.CriterionExpression;

import java.util.Map;

/**
 * Expression的Map封装
 *
 */
@Deprecated
public class CriterionExpressionMap<K extends CriterionExpression, V extends CriterionExpression> extends FluentLinkedMap<K, V> {


    @Override
    public V put(K key, V value) {
        return super.put((K) AbstractCriterionExpression.wrap(key).getValue(), (V) AbstractCriterionExpression.wrap(value).getValue());
    }

    @Override
    public V putIfAbsent(K key, V value) {
        return super.putIfAbsent((K) AbstractCriterionExpression.wrap(key).getValue(), (V) AbstractCriterionExpression.wrap(value).getValue());
    }

    @Override
    public boolean replace(K key, V oldValue, V newValue) {
        // Only the new value is wrapped; the key and oldValue are matched exactly as given.
        return super.replace(key, oldValue, (V) AbstractCriterionExpression.wrap(newValue).getValue());
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        for (K k : m.keySet()) {
            this.put(k, m.get(k));
        }
    }
}
