/*
 * Converts arbitrary values to target types by handing every conversion to jodd's
 * TypeConverterManager through the two-argument convert. Each boxed getter is a one-line call to
 * convert. Each primitive getter calls its boxed twin and maps a null result to zero or false, or
 * to the caller's default for toBooleanValue. Conversion failures surface as ConvertException
 * carrying the value and the target type name, except in the three-argument convert, which turns
 * them into the default. convertToCollection adds a separate path that builds collections of row
 * collections.
 */
package com.ixvovio.support.util;

import com.ixvovio.support.exception.ConvertException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import jodd.typeconverter.TypeConverterManager;

/**
 * 类型转换工具类，转换交由jodd的TypeConverterManager完成，失败时抛出ConvertException
 */
public class Convert {

    public static String toString(Object value) {
        return convert(value, String.class);
    }

    /**
     * A null from toInteger becomes 0, so an absent value and a real zero look the same here;
     * conversion failures still throw ConvertException.
     */
    public static int toIntValue(Object value) {
        Integer v = toInteger(value);
        return v == null ? 0 : v;
    }

    public static Integer toInteger(Object value) {
        return convert(value, Integer.class);
    }

    public static boolean toBooleanValue(Object value) {
        return toBooleanValue(value, false);
    }

    /**
     * Only a null result uses defaultValue; a value that cannot be converted still throws.
     */
    public static boolean toBooleanValue(Object value, boolean defaultValue) {
        Boolean v = toBoolean(value);
        return v == null ? defaultValue : v;
    }

    public static Boolean toBoolean(Object value) {
        return convert(value, Boolean.class);
    }

    public static float toFloatValue(Object value) {
        Float v = toFloat(value);
        return v == null ? 0 : v;
    }

    public static Float toFloat(Object value) {
        return convert(value, Float.class);
    }

    public static double toDoubleValue(Object value) {
        Double v = toDouble(value);
        return v == null ? 0 : v;
    }

    public static Double toDouble(Object value) {
        return convert(value, Double.class);
    }

    public static long toLongValue(Object value) {
        Long v = toLong(value);
        return v == null ? 0 : v;
    }

    public static Long toLong(Object value) {
        return convert(value, Long.class);
    }

    public static byte toByteValue(Object value) {
        Byte v = toByte(value);
        return v == null ? 0 : v;
    }

    public static Byte toByte(Object value) {
        return convert(value, Byte.class);
    }

    public static char toCharValue(Object value) {
        Character v = toCharacter(value);
        return v == null ? 0 : v;
    }

    public static Character toCharacter(Object value) {
        return convert(value, Character.class);
    }

    public static short toShortValue(Object value) {
        Short v = toShort(value);
        return v == null ? 0 : v;
    }

    public static Short toShort(Object value) {
        return convert(value, Short.class);
    }

    public static Date toDate(Object value) {
        return convert(value, Date.class);
    }

    public static String[] toStringArray(Object value) {
        return convert(value, String[].class);
    }

    public static Integer[] toIntegerArray(Object value) {
        return convert(value, Integer[].class);
    }

    /**
     * 转换到指定类型，null返回null
     */
    public static <T> T convert(Object value, Class<T> type) {
        try {
            return TypeConverterManager.convertType(value, type);
        } catch (RuntimeException e) {
            // Every RuntimeException from jodd is wrapped, so callers only need to catch
            // ConvertException; the message embeds the value's string form and the type name.
            throw new ConvertException("将[" + value + "]转换到[" + type.getName() + "]类型出错", e);
        }
    }

    /**
     * 转换到指定类型，转换结果为null或无法转换时返回默认值
     */
    public static <T> T convert(Object value, Class<T> type, T defaultValue) {
        T v;
        try {
            // The failure is caught here, so convert("x", Integer.class, 5) returns 5, just as a
            // null result would.
            v = convert(value, type);
        } catch (ConvertException e) {
            return defaultValue;
        }
        return v == null ? defaultValue : v;
    }

    /**
     * 转换到指定的集合类型，集合的每个元素转换到指定的元素类型
     */
    @SuppressWarnings("unchecked")
    public static <C extends Collection<?>> C convertToCollection(Object value, Class<? extends Collection> collectionType, Class<?> componentType) {
        try {
            if (value instanceof Collection && Collection.class.isAssignableFrom(componentType)) {
                // 元素类型本身是集合（如查询结果行IndexedRow）：多列的行Object[]逐列放入，单值作为唯一一列
                Collection<Object> result = (Collection<Object>) ReflectionUtil.newInstance(collectionType);
                for (Object row : (Collection<?>) value) {
                    Collection<Object> element = (Collection<Object>) ReflectionUtil.newInstance(componentType);
                    // Only a value whose class is exactly Object[] is spread into columns; null or
                    // a typed array such as String[] becomes a single column. For example, rows
                    // Object[]{1, "a"} and 5 give [[1, a], [5]].
                    element.addAll(Arrays.asList(row != null && row.getClass() == Object[].class ? (Object[]) row : new Object[]{row}));
                    result.add(element);
                }
                return (C) result;
            }
            return (C) TypeConverterManager.convertToCollection(value, collectionType, componentType);
        } catch (RuntimeException e) {
            throw new ConvertException("将[" + value + "]转换到[" + collectionType.getName() + "<" + componentType.getName() + ">]类型出错", e);
        }
    }
}
