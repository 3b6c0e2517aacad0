/*
 * Maps enum constants to display aliases taken from the @EnumAlias annotation on each constant's
 * field, falling back to the constant name. It also builds lookup maps that keep declaration order
 * from getEnumConstants.
 */
package com.ixvovio.support.util;

import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.annotation.EnumAlias;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 枚举工具类，别名来自枚举常量上的@EnumAlias，没有时为常量名
 */
public class EnumUtil {

    public static String getAlias(Enum<?> e) {
        try {
            // getDeclaringClass is used instead of getClass, so a constant with its own body,
            // which is an anonymous subclass, still resolves to the enum's public field.
            EnumAlias alias = e.getDeclaringClass().getField(e.name()).getAnnotation(EnumAlias.class);
            return alias == null ? e.name() : alias.value();
        } catch (NoSuchFieldException ex) {
            throw new ApplicationException(ex);
        }
    }

    /**
     * 常量名到别名的有序Map
     */
    public static Map<String, String> getNameAliasMap(Class<?> enumClass) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Object o : enumClass.getEnumConstants()) {
            map.put(((Enum<?>) o).name(), getAlias((Enum<?>) o));
        }
        return map;
    }

    /**
     * 别名到常量的有序Map
     */
    public static <E extends Enum<E>> Map<String, E> getAliasNameMap(Class<E> enumClass) {
        Map<String, E> map = new LinkedHashMap<>();
        for (E e : enumClass.getEnumConstants()) {
            // Constants that share an alias collapse into one entry: the later constant replaces
            // the value, while the key keeps its first position.
            map.put(getAlias(e), e);
        }
        return map;
    }

    /**
     * 按常量名取得枚举，不存在时抛出异常
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Enum getByNameCheck(Class enumClass, String name) {
        for (Object o : enumClass.getEnumConstants()) {
            if (((Enum<?>) o).name().equals(name)) {
                return (Enum) o;
            }
        }
        throw new ApplicationException("枚举[" + enumClass.getName() + "]不存在[" + name + "]");
    }
}
