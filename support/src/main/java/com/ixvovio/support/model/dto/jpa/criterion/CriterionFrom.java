package com.ixvovio.support.model.dto.jpa.criterion;

import com.ixvovio.support.model.dto.jpa.expression.AttributeName;

import javax.persistence.metamodel.Attribute;

/**
 * 标识{@link javax.persistence.criteria.From}
 * 在封装的时候子类为了统一使用的时候能够得到再上一层的To
 *
 */
public interface CriterionFrom {
    /**
     * attribute
     *
     * @param attributeName 支持javabean风格的点分属性名称
     * @return AttributeName
     */
    AttributeName attribute(String attributeName);

    /**
     * attribute
     *
     * @param attribute attribute
     * @return AttributeName
     */
    AttributeName attribute(Attribute attribute);
}
