/*
 * Lists the bean properties of an entity class that are not among the given attributes, for use as
 * a complementary attribute selection. The JPA metamodel overload finds the entity class through
 * the first attribute and converts the attributes to AttributeName before delegating.
 */
package com.ixvovio.support.util;

import com.ixvovio.support.model.dto.jpa.expression.AttributeName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.metamodel.Attribute;

import org.springframework.util.Assert;

/**
 * AttributeName实体查询辅助类
 */
public class CriterionUtil {

    /**
     * 返回实体类除<i>attributes</i>外的所有属性名对象
     *
     * @param attributes 属性名
     * @return 实体属性名
     */
    public static AttributeName[] unselect(Attribute... attributes) {
        Assert.notEmpty(attributes);
        // Requires at least one attribute, which must be backed by a Field. Its declaring class is
        // taken as the entity class.
        Class<?> entityClass = ((Field) attributes[0].getJavaMember()).getDeclaringClass();
        return unselect(entityClass, AttributeName.Get(attributes));
    }

    /**
     * 返回实体类除<i>attributes</i>外的所有属性名对象
     *
     * @param entityClass 实体类
     * @param attributes  属性名
     * @return 实体属性名
     */
    public static AttributeName[] unselect(Class<?> entityClass, AttributeName... attributes) {
        List<AttributeName> attributeNameList = Arrays.asList(attributes);
        List<AttributeName> list = new ArrayList<>();
        for (String name : ReflectionUtil.getBeanPropertyNames(entityClass)) {
            // Matching relies on AttributeName equality. For properties id, name and age with name
            // excluded, the result holds id and age.
            if (!attributeNameList.contains(AttributeName.Get(name))) list.add(AttributeName.Get(name));
        }
        return Convert.convert(list, AttributeName[].class);
    }
}
