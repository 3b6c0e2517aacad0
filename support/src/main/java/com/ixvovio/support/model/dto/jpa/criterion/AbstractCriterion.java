package com.ixvovio.support.model.dto.jpa.criterion;

import com.ixvovio.support.model.dto.ConvertMap;
import com.ixvovio.support.model.dto.jpa.filter.Filter;
import com.ixvovio.support.model.dto.jpa.filter.FilterMerge;
import com.ixvovio.support.model.dto.jpa.filter.Filters;
import com.ixvovio.support.model.dto.jpa.result.IndexedRow;
import com.ixvovio.support.model.dto.jpa.result.NamedRow;
import com.ixvovio.support.model.entity.BaseEntity;
import com.ixvovio.support.model.enums.jpa.Operator;
import com.ixvovio.support.util.ReflectionUtil;
import com.ixvovio.support.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.Tuple;
import javax.persistence.TupleElement;
import javax.persistence.criteria.CommonAbstractCriteria;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Root;

/**
 * Abstract Criterion
 */
@SuppressWarnings("unchecked")
public abstract class AbstractCriterion<T extends AbstractCriterion> {

    /**
     * Root WHERE filters. Every filter(...) overload ends in filter(FilterMerge...), which adds
     * the merge to this Filters instance.
     */
    protected Filters filters = Filters.Get();

    public Filters getFilters() {
        return filters;
    }

    /**
     * Add filter must AND
     *
     * @param left  optional
     * @param right optional
     * @return self
     */
    public T filter(Object left, Object... right) {
        return filter(new Filter(left, right));
    }

    public T filter(Object left, List right) {
        return filter(new Filter(left, right));
    }

    public T filter(Operator operator, Object left, Object... right) {
        return filter(new Filter(operator, left, right));
    }

    public T filter(Operator operator, Object left, List right) {
        return filter(new Filter(operator, left, right));
    }

    public T filter(FilterMerge... merges) {
        this.filters.filter(merges);
        // The unchecked cast returns the subclass type for fluent chaining. It holds only while
        // each subclass declares itself as T.
        return (T) this;
    }


    /**
     * Add filter must OR
     *
     * @param merges merge
     * @return self
     */
    public T or(FilterMerge... merges) {
        this.filters.or(merges);
        return (T) this;
    }


    /**
     * Add filter must AND
     *
     * @param merges merge
     * @return self
     */
    public T and(FilterMerge... merges) {
        this.filters.and(merges);
        return (T) this;
    }

    /**
     * Add filter must NOT
     *
     * @param merge merge
     * @return self
     */
    public T not(FilterMerge merge) {
        this.filters.not(merge);
        return (T) this;
    }

    /**
     * Build filters
     *
     * @param criteria      criteria
     * @param root          root
     * @param fromMap       from map
     * @param builder       builder
     * @param parameters    parameters
     */
    protected void buildFilters(CommonAbstractCriteria criteria, Root<?> root, Map<CriterionFrom, From> fromMap, CriteriaBuilder builder, Map<String, Object> parameters) {
        // With no filters, buildToWhere is not called and the criteria are left unchanged.
        if (getFilters().isEmpty()) {
            return;
        }
        getFilters().buildToWhere(criteria, root, fromMap, builder, parameters);
    }

    /**
     * Build Tuple to IndexedRow
     *
     * @param tuple tuple
     * @return IndexedRow
     */
    public static IndexedRow buildTupleIndexedRow(Tuple tuple) {
        // A null tuple maps to a null row, so the list variants keep nulls at the same positions.
        if (tuple == null) {
            return null;
        }
        IndexedRow row = new IndexedRow();
        row.push(tuple.toArray());
        return row;
    }

    /**
     * Build Tuples to IndexedRows
     *
     * @param tuples tuples
     * @return IndexedRows
     */
    public static List<IndexedRow> buildTupleIndexedRows(List<Tuple> tuples) {
        List<IndexedRow> list = new ArrayList<>();
        // The list itself is iterated directly, so passing a null list throws
        // NullPointerException.
        for (Tuple tuple : tuples) {
            list.add(buildTupleIndexedRow(tuple));
        }
        return list;
    }

    /**
     * Build Tuple to NamedRow, if need db type name rather than alias, must set Alias on COLUMN
     *
     * @param tuple tuple
     * @return NamedRow
     */
    public static NamedRow buildTupleNamedRow(Tuple tuple) {
        if (tuple == null) {
            return null;
        }
        NamedRow m = new NamedRow();
        for (TupleElement<?> element : tuple.getElements()) {
            // The alias decides where each value lands. A dotted alias such as "dept.name" puts
            // name into the map held under dept, creating that map if needed.
            String alias = element.getAlias();
            Object value = tuple.get(alias);
            String[] names = StringUtil.split(alias, ".");
            setMultiLayerMapValue(0, m, names, value);
        }
        return m;
    }

    /**
     * Build Tuples to NamedRows, if need db type name rather than alias, must set Alias on COLUMN
     *
     * @param tuples tuples
     * @return NamedRows
     */
    public static List<NamedRow> buildTupleNamedRows(List<Tuple> tuples) {
        List<NamedRow> list = new ArrayList<>();
        for (Tuple tuple : tuples) {
            list.add(buildTupleNamedRow(tuple));
        }
        return list;
    }

    /**
     * Build Tuples to Entities, with field mapping
     *
     * @param clazz entity class
     * @return entity list
     */
    public static <T extends BaseEntity> List<T> buildTupleEntities(Class<T> clazz, List<Tuple> tuples) {
        List<T> list = new ArrayList<>();
        for (Tuple tuple : tuples) {
            list.add(buildTupleEntity(clazz, tuple));
        }
        return list;
    }

    /**
     * Build Tuple to Entity, with field mapping
     *
     * @param clazz entity class
     * @return entity
     */
    public static <T extends BaseEntity> T buildTupleEntity(Class<T> clazz, Tuple tuple) {
        if (tuple == null) {
            return null;
        }
        // Elements are applied in tuple order, so with duplicate aliases the later value wins.
        T t = ReflectionUtil.newInstance(clazz);
        for (TupleElement<?> element : tuple.getElements()) {
            String alias = element.getAlias();
            Object value = tuple.get(alias);
            String[] names = StringUtil.split(alias, ".");
            setMultiLayerAttributeValue(0, t, names, value);
        }
        return t;
    }

    /**
     * Set multi layer map value
     *
     * @param currentLayer current layer
     * @param map          map
     * @param names        names
     * @param value        value
     */
    private static void setMultiLayerMapValue(int currentLayer, ConvertMap<String, Object> map, String[] names, Object value) {
        // Walks one name per layer. For names ["a","b","c"], layers 0 and 1 get or create nested
        // maps, and layer 2 stores the value under "c".
        String name = names[currentLayer];
        if (currentLayer == names.length - 1) {
            map.put(name, value);
        } else {
            ConvertMap<String, Object> mapInstance = (ConvertMap<String, Object>) map.get(name);
            if (mapInstance == null) {
                mapInstance = new ConvertMap();
                map.put(name, mapInstance);
            }
            currentLayer++;
            setMultiLayerMapValue(currentLayer, mapInstance, names, value);
        }
    }

    /**
     * Set multi layer attribute value
     *
     * @param currentLayer current layer
     * @param bean         bean
     * @param names        names
     * @param value        value
     */
    private static void setMultiLayerAttributeValue(int currentLayer, Object bean, String[] names, Object value) {
        // An existing intermediate object is reused, so aliases with a shared prefix, such as
        // "dept.id" and "dept.name", fill the same nested object.
        String name = names[currentLayer];
        if (currentLayer == names.length - 1) {
            ReflectionUtil.setPropertyValue(bean, name, value);
        } else {
            Object fieldInstance = ReflectionUtil.getPropertyValue(bean, name);
            if (fieldInstance == null) {
                // A missing intermediate is created from the declared field type, so that type
                // must be instantiable by ReflectionUtil.newInstance.
                Class<?> fieldType = ReflectionUtil.getFieldType(bean.getClass(), name);
                fieldInstance = ReflectionUtil.newInstance(fieldType);
                ReflectionUtil.setPropertyValue(bean, name, fieldInstance);
            }
            // Recursion stops at layer names.length - 1. An alias with no dot sets the property
            // directly at layer 0.
            currentLayer++;
            setMultiLayerAttributeValue(currentLayer, fieldInstance, names, value);
        }
    }
}
