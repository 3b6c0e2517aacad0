/*
 * Names a single entity attribute, optionally on a joined source, and resolves it to a JPA Path at
 * build time. Constructors accept a name string or a metamodel Attribute, which is reduced to its
 * name. They reject dotted paths and set the alias to the attribute name in place of the generated
 * one. build looks the attribute up on the root when no source is given, and otherwise on the From
 * registered for that source in fromMap.
 */
package com.ixvovio.support.model.dto.jpa.expression;

import com.ixvovio.support.model.dto.jpa.criterion.CriterionFrom;

import java.util.Map;

import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.Attribute;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class AttributeName extends CriterionPath<AttributeName> {

    private String attribute;

    private CriterionFrom from;


    private AttributeName() {
    }


    private void setAttribute(String attribute) {
        // Multi-level paths must be expressed as joins instead; a null attribute fails here with
        // NullPointerException.
        if (attribute.contains(".")) {
            throw new IllegalArgumentException("不支持直接用“.”表示的多级属性，请使用用Join连接。直接多级属性进行自动Join会使代码混乱。");
        }
        this.attribute = attribute;
    }


    @Override
    public String getAlias() {
        return super.getAlias();
    }

    @Override
    public AttributeName setAlias(String alias) {
        super.setAlias(alias);
        return this;
    }

    public AttributeName(String attribute) {
        this(attribute, null);
    }


    public AttributeName(Attribute attribute) {
        this(attribute.getName());
    }


    public AttributeName(String attribute, CriterionFrom from) {
        setAttribute(attribute);
        // Overwrites the generated alias, so the built Path is aliased with the attribute name
        // itself, e.g. "price".
        setAlias(attribute);
        this.from = from;
    }


    public AttributeName(Attribute attribute, CriterionFrom from) {
        this(attribute.getName(), from);
    }

    public static AttributeName Get(String attribute) {
        return new AttributeName(attribute);
    }


    public static AttributeName Get(Attribute attribute, CriterionFrom criterionFrom) {
        return new AttributeName(attribute, criterionFrom);
    }


    public static AttributeName Get(String attribute, CriterionFrom criterionFrom) {
        return new AttributeName(attribute, criterionFrom);
    }


    public static AttributeName Get(Attribute attribute) {
        return new AttributeName(attribute);
    }


    public static AttributeName[] Get(String... attributes) {
        AttributeName[] array = new AttributeName[attributes.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = Get(attributes[i]);
        }
        return array;
    }


    public static AttributeName[] Get(Attribute... attributes) {
        AttributeName[] array = new AttributeName[attributes.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = Get(attributes[i]);
        }
        return array;
    }


    public String getAttribute() {
        return attribute;
    }


    public CriterionFrom getFrom() {
        return from;
    }


    @Override
    public String toString() {
        return attribute;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Equality looks only at the attribute name: it also matches a metamodel Attribute with
        // that name or an equal String, and it ignores from and alias, so the same name on
        // different sources compares equal.
        if (obj instanceof Attribute && getAttribute().equals(((Attribute) obj).getName())) {
            return true;
        }
        if (obj instanceof String && getAttribute().equals(obj)) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        if (this.getAttribute().equals(((AttributeName) obj).getAttribute())) {
            return true;
        }
        return false;
    }


    @Override
    public int hashCode() {
        // Hashes the name alone, in line with equals ignoring from and alias between AttributeName
        // instances.
        return new HashCodeBuilder()
                .append(this.getAttribute())
                .toHashCode();
    }


    public Path build(Root<?> root, Map<CriterionFrom, From> fromMap) {
        if (from == null) {
            return root.get(attribute);
        }
        // A non-null from must already be a key in fromMap; otherwise get returns null and the
        // call fails with NullPointerException.
        return fromMap.get(from).get(attribute);
    }

}
