/*
 * Validates JavaBeans with the Bean Validation validator held by Spring's
 * LocalValidatorFactoryBean, which is looked up from the application context on first use and then
 * kept in static fields. The public methods either report success as a Boolean or throw
 * ConstraintViolationException with the violations. All of them go through two private helpers
 * that call validate or validateProperty on that shared validator.
 */
package com.ixvovio.support.util;

import com.ixvovio.support.model.constant.Application;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.hibernate.validator.internal.engine.ValidatorImpl;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;

/**
 * JSR-303验证工具类
 */
public class ValidatorUtil {

    /**
     * Cached after the first lookup, so every later call reuses the same factory bean and
     * validator.
     */
    private static LocalValidatorFactoryBean validatorFactoryBean;
    private static ValidatorImpl validator;

    /**
     * Application's context must be set before the first call, because the lookup happens here on
     * demand.
     */
    public static ValidatorImpl getValidator() {
        if (validator == null) {
            validatorFactoryBean = Application.getApplicationContext().getBean(LocalValidatorFactoryBean.class);
            // The cast assumes the factory bean's validator is Hibernate Validator's
            // ValidatorImpl; any other implementation fails here with ClassCastException.
            validator = (ValidatorImpl) validatorFactoryBean.getValidator();
        }
        return validator;
    }

    /**
     * 验证JavaBean中的所有属性,返回true代表成功
     *
     * @param object JavaBean
     * @return 返回true代表成功
     */
    public static Boolean validate(Object object) {
        // An empty violation set means every constraint on the bean passed.
        return validateReturn(object).isEmpty();
    }

    /**
     * 验证JavaBean中的所有属性,如果不成功,抛出异常ConstraintViolationException
     *
     * @param object JavaBean
     */
    public static void validateCheck(Object object) {
        Set<ConstraintViolation<Object>> constraintViolations = validateReturn(object);
        if (!constraintViolations.isEmpty()) {
            throw new ConstraintViolationException("属性验证失败", constraintViolations);
        }
    }

    /**
     * 验证JavaBean中指定的属性,返回true代表成功
     *
     * @param object       JavaBean
     * @param propertyName 属性名
     * @return 返回true代表成功
     */
    public static Boolean validateProperty(Object object, String propertyName) {
        return validatePropertyReturn(object, propertyName).isEmpty();
    }

    /**
     * 验证JavaBean中的指定属性,如果不成功,抛出异常ConstraintViolationException
     *
     * @param object       JavaBean
     * @param propertyName 属性名
     */
    public static void validatePropertyCheck(Object object, String propertyName) {
        Set<ConstraintViolation<Object>> constraintViolations = validatePropertyReturn(object, propertyName);
        if (!constraintViolations.isEmpty()) {
            throw new ConstraintViolationException("属性验证失败", constraintViolations);
        }
    }

    private static Set<ConstraintViolation<Object>> validateReturn(Object object) {
        return getValidator().validate(object);
    }

    private static Set<ConstraintViolation<Object>> validatePropertyReturn(Object object, String propertyName) {
        // Only the constraints declared on the named property are checked, not the whole bean.
        return getValidator().validateProperty(object, propertyName);
    }
}
