/*
 * Builds a Solr query string from a tree of conditions: each instance is a list whose elements are
 * either SolrQuery leaves or nested SolrQueries groups. Callers fill the root with the add
 * overloads, and with or, and and not, which wrap their arguments in a new child group. build
 * walks the tree depth first, joins each group's rendered children with that group's operator, and
 * adds parentheses and a ^boost suffix where needed. Groups that hold no leaf at any depth render
 * as nothing, and a root that renders as nothing becomes "*:*" or "" depending on emptyToAll.
 */
package com.ixvovio.support.solr.dto;

import com.ixvovio.support.solr.enums.SolrOperator;
import com.ixvovio.support.solr.enums.SolrQueriesType;
import com.ixvovio.support.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.metamodel.Attribute;

/**
 * solr查询条件组组合类
 */
public class SolrQueries extends ArrayList<SolrQueryMerge> implements SolrQueryMerge {

    /**
     * Joins this group's children. Only addGroup changes it, so a group built by any constructor
     * or Get, including the root, stays AND.
     */
    private SolrQueriesType type = SolrQueriesType.AND;

    /**
     * -1 means no boost. buildQueries compares with == -1F, so only that exact value suppresses
     * the ^ suffix, and any other value, including other negatives, is appended.
     */
    private float boots = -1;
    /**
     * Read only by build on the root group; the flag on nested groups is never consulted, because
     * an empty child simply renders as null and is dropped.
     */
    private boolean emptyToAll = true;

    public float getBoots() {
        return boots;
    }

    public SolrQueries setBoots(float boots) {
        this.boots = boots;
        return this;
    }

    public boolean isEmptyToAll() {
        return emptyToAll;
    }

    public SolrQueries setEmptyToAll(boolean emptyToAll) {
        this.emptyToAll = emptyToAll;
        return this;
    }

    public SolrQueriesType getType() {
        return type;
    }

    /**
     * The Get factories forward their arguments unchanged to the matching constructor.
     */
    public static SolrQueries Get() {
        return new SolrQueries();
    }

    public static SolrQueries Get(boolean emptyToAll) {
        return new SolrQueries(emptyToAll);
    }

    public static SolrQueries Get(float boots) {
        return new SolrQueries(boots);
    }

    public static SolrQueries Get(float boots, boolean emptyToAll) {
        return new SolrQueries(boots, emptyToAll);
    }

    public static SolrQueries Get(SolrQueryMerge... merges) {
        return new SolrQueries(merges);
    }

    public static SolrQueries Get(String attribute, Object value) {
        return new SolrQueries(attribute, value);
    }

    public static SolrQueries Get(SolrOperator operator, String attribute, Object... values) {
        return new SolrQueries(operator, attribute, values);
    }

    public static SolrQueries Get(float boots, String attribute, Object value) {
        return new SolrQueries(boots, attribute, value);
    }

    public static SolrQueries Get(float boots, SolrOperator operator, String attribute, Object... values) {
        return new SolrQueries(boots, operator, attribute, values);
    }

    public static SolrQueries Get(Attribute<?, ?> attribute, Object value) {
        return new SolrQueries(attribute, value);
    }

    public static SolrQueries Get(SolrOperator operator, Attribute<?, ?> attribute, Object... values) {
        return new SolrQueries(operator, attribute, values);
    }

    public static SolrQueries Get(float boots, Attribute<?, ?> attribute, Object value) {
        return new SolrQueries(boots, attribute, value);
    }

    public static SolrQueries Get(float boots, SolrOperator operator, Attribute<?, ?> attribute, Object... values) {
        return new SolrQueries(boots, operator, attribute, values);
    }

    public SolrQueries() {
    }

    public SolrQueries(boolean emptyToAll) {
        this.emptyToAll = emptyToAll;
    }

    public SolrQueries(float boots) {
        this.boots = boots;
    }

    public SolrQueries(float boots, boolean emptyToAll) {
        this.boots = boots;
        this.emptyToAll = emptyToAll;
    }

    /**
     * The array goes to add(SolrQueryMerge...), so each element becomes a direct child of this AND
     * group.
     */
    public SolrQueries(SolrQueryMerge... merges) {
        add(merges);
    }

    /**
     * Single-value constructors default to EQ and reach add(boots, operator, attribute, values)
     * through the varargs constructors, with a boost of -1 when none is given.
     */
    public SolrQueries(String attribute, Object value) {
        this(SolrOperator.EQ, attribute, value);
    }

    public SolrQueries(Attribute<?, ?> attribute, Object value) {
        this(SolrOperator.EQ, attribute, value);
    }

    public SolrQueries(float boots, String attribute, Object value) {
        this(boots, SolrOperator.EQ, attribute, value);
    }

    public SolrQueries(float boots, Attribute<?, ?> attribute, Object value) {
        this(boots, SolrOperator.EQ, attribute, value);
    }

    public SolrQueries(SolrOperator operator, Attribute<?, ?> attribute, Object... values) {
        this(-1F, operator, attribute, values);
    }

    public SolrQueries(SolrOperator operator, String attribute, Object... values) {
        this(-1F, operator, attribute, values);
    }

    /**
     * The boost goes to the new SolrQuery leaf, not to this group, so the group's own boots stays
     * -1.
     */
    public SolrQueries(float boots, SolrOperator operator, Attribute<?, ?> attribute, Object... values) {
        add(boots, operator, attribute, values);
    }

    public SolrQueries(float boots, SolrOperator operator, String attribute, Object... values) {
        add(boots, operator, attribute, values);
    }

    /**
     * The single-value add overloads all create an EQ leaf.
     */
    public SolrQueries add(Attribute<?, ?> attribute, Object values) {
        add(new SolrQuery(attribute, values));
        return this;
    }

    public SolrQueries add(String attribute, Object values) {
        add(new SolrQuery(attribute, values));
        return this;
    }

    public SolrQueries add(float boots, Attribute<?, ?> attribute, Object values) {
        add(new SolrQuery(boots, attribute, values));
        return this;
    }

    public SolrQueries add(float boots, String attribute, Object values) {
        add(new SolrQuery(boots, attribute, values));
        return this;
    }

    public SolrQueries add(float boots, SolrOperator operator, Attribute<?, ?> attribute, Object... values) {
        add(new SolrQuery(boots, operator, attribute, values));
        return this;
    }

    public SolrQueries add(float boots, SolrOperator operator, String attribute, Object... values) {
        add(new SolrQuery(boots, operator, attribute, values));
        return this;
    }

    public SolrQueries add(SolrOperator operator, Attribute<?, ?> attribute, Object... values) {
        add(new SolrQuery(operator, attribute, values));
        return this;
    }

    public SolrQueries add(SolrOperator operator, String attribute, Object... values) {
        add(new SolrQuery(operator, attribute, values));
        return this;
    }

    /**
     * add(merge) resolves to ArrayList.add(E), because Java tries non-varargs overloads first, so
     * this loop never recurses into itself.
     */
    public SolrQueries add(SolrQueryMerge... merges) {
        for (SolrQueryMerge merge : merges) {
            add(merge);
        }
        return this;
    }

    /**
     * Adds one OR child group rather than changing this group's type. For example,
     * root.add(A).or(B, C) renders as "A AND (B OR C)".
     */
    public SolrQueries or(SolrQueryMerge... merges) {
        return addGroup(-1F, SolrQueriesType.OR, merges);
    }

    public SolrQueries or(float boots, SolrQueryMerge... merges) {
        return addGroup(boots, SolrQueriesType.OR, merges);
    }

    public SolrQueries and(SolrQueryMerge... merges) {
        return addGroup(-1F, SolrQueriesType.AND, merges);
    }

    public SolrQueries and(float boots, SolrQueryMerge... merges) {
        return addGroup(boots, SolrQueriesType.AND, merges);
    }

    /**
     * A NOT group always holds exactly one child, so buildQueries leaves out the parentheses,
     * giving for example "NOT A".
     */
    public SolrQueries not(SolrQueryMerge merge) {
        return addGroup(-1F, SolrQueriesType.NOT, merge);
    }

    public SolrQueries not(float boots, SolrQueryMerge merge) {
        return addGroup(boots, SolrQueriesType.NOT, merge);
    }

    /**
     * The merges become children of a fresh group that is appended to this one. The arguments are
     * copied into the group's list, so changing the varargs array afterwards does not affect it.
     */
    private SolrQueries addGroup(float boots, SolrQueriesType type, SolrQueryMerge... merges) {
        SolrQueries g = new SolrQueries();
        g.type = type;
        g.boots = boots;
        g.addAll(Arrays.asList(merges));
        this.add(g);
        return this;
    }

    /**
     * The root is rendered with isTop true, so an unboosted root is not wrapped in parentheses. A
     * null result means no leaf exists anywhere in the tree.
     */
    public String build() {
        String q = buildQueries(this, true);
        if (q == null) {
            return emptyToAll ? "*:*" : "";
        }
        return q;
    }

    /**
     * Returns null when the group contains no leaf at any depth, using the overridden isEmpty.
     * Otherwise it renders the children in insertion order and combines them.
     */
    private String buildQueries(SolrQueries queries, boolean isTop) {
        if (queries.isEmpty()) {
            return null;
        }

        List<String> list = new ArrayList<>();
        for (SolrQueryMerge merge : queries) {
            String qStr;
            // Only the exact class SolrQuery counts as a leaf. Every other element is cast to
            // SolrQueries and rendered recursively as a nested group.
            if (merge.getClass() == SolrQuery.class) {
                qStr = ((SolrQuery) merge).build();
            } else {
                qStr = buildQueries((SolrQueries)merge, false);
            }
            // Empty nested groups return null and are left out of the join, so they contribute no
            // stray operator.
            if (qStr != null) {
                list.add(qStr);
            }
        }

        StringBuilder sb = new StringBuilder();
        String joinStr = null;
        // NOT writes its prefix before the optional opening parenthesis and joins with AND. The
        // default branch leaves joinStr null.
        switch (queries.type) {
            case AND:
                joinStr = " AND ";
                break;
            case OR:
                joinStr = " OR ";
                break;
            case NOT:
                sb.append("NOT ");
                joinStr = " AND ";
                break;
            default:
                break;
        }

        // size() counts raw children, including empty groups. An unboosted root or any
        // single-child group is emitted bare. A group with children A and an empty group still
        // gets parentheses: "(A)". A boosted root is wrapped as well.
        if ((isTop && queries.boots == -1F) || queries.size() == 1) {
            sb.append(StringUtil.join(list, joinStr));
        } else {
            sb.append("(");
            sb.append(StringUtil.join(list, joinStr));
            sb.append(")");
        }

        // StringBuilder prints the float in Java's form, so a boost of 2 becomes "^2.0", placed
        // after the closing parenthesis.
        if (queries.boots != -1F) {
            sb.append("^");
            sb.append(queries.boots);
        }

        return sb.toString();
    }

    /**
     * Overrides ArrayList.isEmpty. A group whose only children are empty groups reports true even
     * though size() is greater than zero.
     */
    @Override
    public boolean isEmpty() {
        return isEmpty(this);
    }

    /**
     * Depth-first search that stops at the first SolrQuery leaf or the first non-empty subgroup.
     * An empty list falls straight through to true.
     */
    private boolean isEmpty(SolrQueries queries) {
        boolean isEmpty = true;
        for (SolrQueryMerge merge: queries) {
            if (merge.getClass() == SolrQuery.class) {
                isEmpty = false;
                break;
            } else if (!isEmpty((SolrQueries) merge)) {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

}
