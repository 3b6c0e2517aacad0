/*
 * Resolves String handler arguments marked with TrimNull, either on the parameter itself or on its
 * method. It reads the request parameter named like the method parameter and passes it through
 * StringUtil.trimToNull. Spring calls supportsParameter first and calls resolveArgument only for
 * parameters it accepted.
 */
package com.ixvovio.support.web.interceptor;

import com.ixvovio.support.model.annotation.TrimNull;
import com.ixvovio.support.util.StringUtil;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 该类会对使用TrimNull注解的字符串参数进行trim，空字符串会trim为null
 */
public class StringTrimNullMethodArgumentResolver implements HandlerMethodArgumentResolver {

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		// The parameter annotation is checked first, then the method annotation. A method-level
		// TrimNull covers every parameter of that method, so a non-String parameter on such a
		// method makes the type check below throw instead of declining the parameter.
		TrimNull trimNull = parameter.getParameterAnnotation(TrimNull.class);
		if (trimNull == null)
			trimNull = parameter.getMethodAnnotation(TrimNull.class);
		if (trimNull == null) {
			return false;
		}
		if (parameter.getParameterType() != String.class) {
			throw new IllegalArgumentException("TrimNull注解仅能用于String类型的参数");
		}
		return true;
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		String value = webRequest.getParameter(parameter.getParameterName());
		return StringUtil.trimToNull(value);
	}

}
