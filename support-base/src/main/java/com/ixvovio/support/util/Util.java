/*
 * Collects small static helpers: human-readable byte sizes, flattening nested arrays and
 * collections into one array, and pulling one property from each bean. It also renders a stack
 * trace as text, tests array membership allowing null, and applies a loose truthiness test. The
 * helpers share no state. The only calls between them are tileArray recursing into itself and the
 * array overload of getBeanPropertyList delegating to the collection one.
 */
package com.ixvovio.support.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Util {

    /**
     * 将字节转成格式化字符串
     *
     * @param byteNum Byte数值
     * @return 格式化字符串
     */
    public static String byteNumFormat(double byteNum) {
        String[] m = {"B", "KB", "MB", "GB", "TB", "PB"};
        int i = 0;
        // Divides by 1024 until the value is below 1024, stepping the unit each time: 1536 gives
        // 1.50KB and 5 gives 5.00B.
        while (byteNum >= 1024) {
            byteNum /= 1024;
            i++;
        }
        // The format uses two decimals with DecimalFormat's default half-even rounding, and drops
        // a zero integer part, so 0.5 gives .50B.
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(byteNum) + m[i];
    }

    /**
     * 将对象数组平铺成一层
     *
     * @param objects 对象数组
     * @return 一层平铺后的对象数组
     */
    public static Object[] tileArray(Object[] objects) {

        // 空数组直接返回
        if (objects.length == 0) {
            // An empty input comes back as the same array instance, while any other input yields a
            // new array.
            return objects;
        }

        List<Object> list = new ArrayList<>();
        for (Object obj : objects) {
            // Null elements are kept in place rather than dropped.
            if (obj == null) {
                list.add(obj);
            } else if (obj.getClass().isArray()) {
                Object[] array = Util.tileArray(Convert.convert(obj, Object[].class));
                for (Object o : array) {
                    list.add(o);
                }
            } else if (obj instanceof Collection) {
                // Elements follow the collection's own iteration order.
                Object[] array = Util.tileArray(((Collection) obj).toArray());
                for (Object o : array) {
                    list.add(o);
                }
            } else {
                list.add(obj);
            }
        }
        return list.toArray();
    }

    /**
     * 获取Java Bean属性集合
     *
     * @param propertyClass 属性类型
     * @param propertyName  属性名称
     * @param beans         对象集合
     * @param <T>           属性泛型
     * @return
     */
    public static <T> List<T> getBeanPropertyList(Class<T> propertyClass, String propertyName, Collection<?> beans) {
        // The result has one entry per bean, in iteration order. propertyClass only fixes the
        // element type and is not used at run time.
        List<T> list = new ArrayList<>();
        for (Object o : beans) {
            T t = ReflectionUtil.getPropertyValue(o, propertyName);
            list.add(t);
        }
        return list;
    }

    /**
     * 获取Java Bean属性集合
     *
     * @param propertyClass 属性类型
     * @param propertyName  属性名称
     * @param beans         对象数组
     * @param <T>           属性泛型
     * @return 属性集合
     */
    public static <T> List<T> getBeanPropertyList(Class<T> propertyClass, String propertyName, Object[] beans) {
        // Arrays.asList wraps the array in a list view without copying it.
        return getBeanPropertyList(propertyClass, propertyName, Arrays.asList(beans));
    }

    /**
     * 获取系统异常错误堆栈文本
     *
     * @param aThrowable 异常实例
     * @return 异常错误堆栈文本
     */
    public static String getStackTrace(Throwable aThrowable) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // The trace, with its causes as printStackTrace prints them, goes straight into the
        // in-memory StringWriter.
        aThrowable.printStackTrace(printWriter);
        return result.toString();
    }

    /**
     * 是否包含指定对象，如果null == null 或 null.equals(null) 即返回true
     *
     * @param array 对象数组
     * @param item  查找对象
     * @return 是否包含
     */
    public static boolean arrayContais(Object[] array, Object item) {
        // Matching uses equals rather than identity, and null matches only null: {"a", null}
        // contains null and "a" but not "b".
        for (Object o : array) {

            // 对象null值直接判断相同
            if (o == null && item == null) {
                return true;
            }

            if (o != null && o.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 对象类型的真假，实际意义如下： <br/> <br/>
     * true/false类型对象，等同于真假 <br/>
     * null类型对象，永远为假 <br/>
     * 0/0.0/0L/0F/\0 类型对象，永远为假 <br/>
     * 空字符串、数组、集合，永远为假 <br/>
     * 其他类型对象，永远为真
     *
     * @param obj 判断的对象
     * @return 是否为真
     */
    public static boolean isTrue(Object obj) {
        if (obj == null) {
            return false;
        }

        // Checks run in order, and only false, empty text, an empty collection, a zero-length
        // array, zero in the listed box types and the NUL char give false. A Byte 0 or a
        // BigDecimal zero, for instance, is true.
        if (obj instanceof Boolean && !(boolean) obj) {
            return false;
        }

        if (obj instanceof CharSequence && ((CharSequence) obj).length() == 0) {
            return false;
        }

        if (obj instanceof Collection && ((Collection) obj).size() == 0) {
            return false;
        }

        // 基本类型数组无法转为Object[]，按反射取长度
        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return false;
        }

        if (obj instanceof Integer && ((Integer) obj).intValue() == 0) {
            return false;
        }
        if (obj instanceof Long && ((Long) obj).longValue() == 0) {
            return false;
        }
        // -0.0 also compares equal to 0 and gives false, while NaN gives true.
        if (obj instanceof Double && ((Double) obj).doubleValue() == 0) {
            return false;
        }
        if (obj instanceof Float && ((Float) obj).floatValue() == 0) {
            return false;
        }
        if (obj instanceof Short && ((Short) obj).shortValue() == 0) {
            return false;
        }
        if (obj instanceof Character && ((Character) obj).charValue() == '\0') {
            return false;
        }

        return true;
    }
}
