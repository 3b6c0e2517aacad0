/*
 * Reads and writes object properties by reflection, using Spring's ReflectionUtils and the
 * JavaBeans Introspector, with helpers for fields, generic type arguments and annotations.
 * getPropertyValue and setPropertyValue use getters and setters of any visibility and fall back to
 * the field. getBeanPropertyValue and setBeanPropertyValue go only through Introspector
 * descriptors and throw when a descriptor is missing. Both kinds of setter pass the value through
 * convertTo, which hands non-assignable values to Convert.convert. Dotted names are split with
 * StringUtil.split and walked one segment at a time.
 */
package com.ixvovio.support.util;

import com.ixvovio.support.exception.ApplicationException;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 反射工具类<br>
 * Property：先找getter/setter（任意访问级别，含父类），没有时直接读写字段；Bean Property：只通过public的getter/setter，
 * 名称可用“.”分隔表示多层属性
 */
public class ReflectionUtil {

    public static <T> T newInstance(Class<T> clazz) {
        try {
            // Only the no-arg constructor is used, and it is made accessible so private
            // constructors work too; a missing constructor or one that throws is rethrown with the
            // class name.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            ReflectionUtils.makeAccessible(constructor);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new ApplicationException("创建[" + clazz.getName() + "]实例出错", e);
        }
    }

    /**
     * 读取属性值，名称可用“.”分隔表示多层属性，Map按key读取
     */
    @SuppressWarnings("unchecked")
    public static <T> T getPropertyValue(Object bean, String name) {
        Object value = bean;
        // A null or empty name splits into no segments and returns the bean itself. A null value
        // partway along the path returns null instead of throwing, so user.dept.name on a user
        // with a null dept gives null.
        for (String n : StringUtil.split(name, ".")) {
            if (value == null) {
                return null;
            }
            value = getSimplePropertyValue(value, n);
        }
        return (T) value;
    }

    private static Object getSimplePropertyValue(Object bean, String name) {
        // Maps are read by key, so nested maps work with dotted names, and a missing key yields
        // null rather than an error.
        if (bean instanceof Map) {
            return ((Map<?, ?>) bean).get(name);
        }
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // Spring's findMethod with no parameter types finds a no-arg method of any visibility in
        // the class or its superclasses; get is tried before is.
        Method getter = ReflectionUtils.findMethod(bean.getClass(), "get" + cap);
        if (getter == null) {
            getter = ReflectionUtils.findMethod(bean.getClass(), "is" + cap);
        }
        if (getter != null) {
            ReflectionUtils.makeAccessible(getter);
            return ReflectionUtils.invokeMethod(getter, bean);
        }
        Field field = getRequiredField(bean.getClass(), name);
        return ReflectionUtils.getField(field, bean);
    }

    /**
     * 设置属性值（单层），有setter时通过setter设置（Spring代理对象会传到目标对象），值按属性类型转换
     */
    @SuppressWarnings("unchecked")
    public static void setPropertyValue(Object bean, String name, Object value) {
        // This method does not split on dots, so a.b is treated as one key or one property.
        if (bean instanceof Map) {
            ((Map<String, Object>) bean).put(name, value);
            return;
        }
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // The search starts at the runtime class and moves toward Object, so a setter in a
        // subclass wins over one in a superclass. Bridge methods are skipped so the erased-type
        // overload is not chosen.
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(setterName) && m.getParameterCount() == 1 && !m.isBridge()) {
                    ReflectionUtils.makeAccessible(m);
                    ReflectionUtils.invokeMethod(m, bean, convertTo(value, m.getParameterTypes()[0]));
                    return;
                }
            }
        }
        Field field = getRequiredField(bean.getClass(), name);
        ReflectionUtils.makeAccessible(field);
        ReflectionUtils.setField(field, bean, convertTo(value, field.getType()));
    }

    /**
     * 通过public的getter读取属性值，名称可用“.”分隔表示多层属性
     */
    public static Object getBeanPropertyValue(Object bean, String name) {
        Object value = bean;
        // Each segment must be a JavaBeans property of the current value's runtime class; Maps get
        // no special handling and there is no field fallback.
        for (String n : StringUtil.split(name, ".")) {
            if (value == null) {
                return null;
            }
            PropertyDescriptor pd = getRequiredDescriptor(value.getClass(), n);
            if (pd.getReadMethod() == null) {
                throw new ApplicationException("属性[" + n + "]不可读");
            }
            value = ReflectionUtils.invokeMethod(pd.getReadMethod(), value);
        }
        return value;
    }

    /**
     * 通过public的setter设置属性值，名称可用“.”分隔表示多层属性，中间层为null时创建实例，值按属性类型转换
     */
    public static void setBeanPropertyValue(Object bean, String name, Object value) {
        String[] names = StringUtil.split(name, ".");
        Object current = bean;
        for (int i = 0; i < names.length; i++) {
            PropertyDescriptor pd = getRequiredDescriptor(current.getClass(), names[i]);
            if (i == names.length - 1) {
                if (pd.getWriteMethod() == null) {
                    throw new ApplicationException("属性[" + names[i] + "]不可写");
                }
                ReflectionUtils.invokeMethod(pd.getWriteMethod(), current, convertTo(value, pd.getPropertyType()));
            } else {
                // A null intermediate value is replaced with a new instance of the declared
                // property type and stored through the setter before the walk goes deeper. For
                // a.b.c with a.getB() null, this creates a B, calls a.setB and then sets c on the
                // new B.
                Object next = ReflectionUtils.invokeMethod(pd.getReadMethod(), current);
                if (next == null) {
                    next = newInstance(pd.getPropertyType());
                    ReflectionUtils.invokeMethod(pd.getWriteMethod(), current, next);
                }
                current = next;
            }
        }
    }

    /**
     * Java Bean的属性（不含getClass）
     */
    public static PropertyDescriptor[] getBeanPropertyDescriptors(Class<?> clazz) {
        try {
            return Introspector.getBeanInfo(clazz, Object.class).getPropertyDescriptors();
        } catch (IntrospectionException e) {
            throw new ApplicationException(e);
        }
    }

    public static String[] getBeanPropertyNames(Class<?> clazz) {
        PropertyDescriptor[] pds = getBeanPropertyDescriptors(clazz);
        String[] names = new String[pds.length];
        for (int i = 0; i < pds.length; i++) {
            names[i] = pds[i].getName();
        }
        return names;
    }

    /**
     * 属性类型：先取字段（含父类）的类型，没有字段时取Bean属性的类型
     */
    public static Class<?> getFieldType(Class<?> clazz, String name) {
        Field field = getField(clazz, name);
        if (field != null) {
            return field.getType();
        }
        return getRequiredDescriptor(clazz, name).getPropertyType();
    }

    /**
     * 字段（含父类），不存在时返回null
     */
    public static Field getField(Class<?> clazz, String name) {
        return ReflectionUtils.findField(clazz, name);
    }

    /**
     * 所有非静态字段（含父类）
     */
    public static Field[] getFields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        // doWithFields visits a class's own fields before those of each superclass, so subclass
        // fields come first.
        ReflectionUtils.doWithFields(clazz, list::add, f -> !Modifier.isStatic(f.getModifiers()));
        return list.toArray(new Field[0]);
    }

    /**
     * 字段的第一个泛型参数，无泛型时返回null
     */
    public static Class<?> getFieldGenericClassFirst(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            // Only a plain class counts: List<String> gives String, while List<List<String>>,
            // List<?> and a raw List give null.
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return null;
    }

    public static <T> Class<T> getSuperClassGenericType(Class<?> clazz) {
        return getSuperClassGenericType(clazz, 0);
    }

    /**
     * 父类声明的第index个泛型参数；向上查找第一个带泛型参数的父类，因此子类或代理类也能取到
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getSuperClassGenericType(Class<?> clazz, int index) {
        // If the argument at index is a type variable, the walk moves up another level. For
        // UserDao extends BaseDao<User, Long>, index 1 gives Long. A parameterized argument such
        // as List<User> yields its raw List, and an index past the argument count throws
        // ArrayIndexOutOfBoundsException.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[index];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                if (arg instanceof Class) {
                    return (Class<T>) arg;
                }
            }
        }
        throw new ApplicationException("[" + clazz.getName() + "]的父类未声明第" + index + "个泛型参数");
    }

    /**
     * 属性上的注解：先找字段（含父类），再找getter
     */
    public static <A extends Annotation> A getPropertyAnnotation(Class<?> clazz, String name, Class<A> annotationClass) {
        Field field = getField(clazz, name);
        if (field != null && field.isAnnotationPresent(annotationClass)) {
            return field.getAnnotation(annotationClass);
        }
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Method getter = ReflectionUtils.findMethod(clazz, "get" + cap);
        if (getter == null) {
            getter = ReflectionUtils.findMethod(clazz, "is" + cap);
        }
        return getter == null ? null : getter.getAnnotation(annotationClass);
    }

    private static Field getRequiredField(Class<?> clazz, String name) {
        Field field = getField(clazz, name);
        if (field == null) {
            throw new ApplicationException("[" + clazz.getName() + "]不存在属性[" + name + "]");
        }
        ReflectionUtils.makeAccessible(field);
        return field;
    }

    private static PropertyDescriptor getRequiredDescriptor(Class<?> clazz, String name) {
        for (PropertyDescriptor pd : getBeanPropertyDescriptors(clazz)) {
            if (pd.getName().equals(name)) {
                return pd;
            }
        }
        throw new ApplicationException("[" + clazz.getName() + "]不存在Bean属性[" + name + "]");
    }

    private static Object convertTo(Object value, Class<?> type) {
        // ClassUtils.isAssignableValue treats a wrapper as assignable to its primitive, so an
        // Integer for an int parameter passes through unchanged.
        if (value == null || ClassUtils.isAssignableValue(type, value)) {
            return value;
        }
        // A primitive target is swapped for its wrapper before conversion, so the string 42 for an
        // int setter becomes Integer 42; failures propagate as ConvertException.
        return Convert.convert(value, ClassUtils.resolvePrimitiveIfNecessary(type));
    }
}
