/*
 * Gives a display name for an entity field: the non-blank value of @FieldShowName, found as a
 * merged annotation, or else the plain field name.
 */
package com.ixvovio.support.util;

import com.ixvovio.support.model.annotation.FieldShowName;

import java.lang.reflect.Field;

import javax.persistence.metamodel.Attribute;

import org.springframework.core.annotation.AnnotatedElementUtils;

/**
 * 字段显示名称工具类
 * <p>
 * 优先通过字段的注解 @FieldShowName获取，若不存在则取字段名称
 */
public class FieldShowNameUtil {

    public static String get(Field field) {
        FieldShowName fieldShowName = AnnotatedElementUtils.findMergedAnnotation(field, FieldShowName.class);
        if (fieldShowName != null && !StringUtil.isBlank(fieldShowName.value()))
            return fieldShowName.value();
        return field.getName();
    }

    public static String get(Attribute<?, ?> attribute) {
        // The attribute's Java member must be a Field, otherwise this cast fails.
        return get((Field) attribute.getJavaMember());
    }
}
