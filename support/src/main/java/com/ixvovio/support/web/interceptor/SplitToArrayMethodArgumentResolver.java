/*
 * Lets a controller receive one delimited request parameter as a typed array. A parameter
 * qualifies when it, or its method, carries SplitToArray. Its value is read by the parameter's
 * name, split on the annotation's value, and converted to the parameter's array type through
 * Convert.
 */
package com.ixvovio.support.web.interceptor;

import com.ixvovio.support.model.annotation.SplitToArray;
import com.ixvovio.support.util.Convert;
import com.ixvovio.support.util.StringUtil;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * @see SplitToArray
 */
public class SplitToArrayMethodArgumentResolver implements HandlerMethodArgumentResolver {
    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        SplitToArray splitToArray = getAnnotation(parameter);
        if (splitToArray == null) {
            return false;
        }
        // Because a method-level annotation applies to every parameter of that method, a non-array
        // parameter on such a method also triggers this exception.
        if (!parameter.getParameterType().isArray()) {
            throw new IllegalArgumentException("SplitToArray注解仅能用于数组类型的参数");
        }
        return true;
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        // Only the first value of the named parameter is read. When the parameter is missing, a
        // null value is passed to splitNoBlank.
        String value = webRequest.getParameter(parameter.getParameterName());
        SplitToArray splitToArray = getAnnotation(parameter);
        String[] array = StringUtil.splitNoBlank(value, splitToArray.value());
        return Convert.convert(array, parameter.getParameterType());
    }

    /**
     * The parameter's own annotation takes precedence over the method's, so each parameter can use
     * its own separator.
     */
    private SplitToArray getAnnotation(MethodParameter parameter) {
        SplitToArray splitToArray = parameter.getParameterAnnotation(SplitToArray.class);
        if (splitToArray == null) {
            splitToArray = parameter.getMethodAnnotation(SplitToArray.class);
        }
        return splitToArray;
    }
}
