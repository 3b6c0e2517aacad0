/*
 * Cleans request parameters for controller methods that carry the XSSFilter annotation by giving
 * the chain a wrapped request whose parameter getters pass values through XSSUtil. A request whose
 * URI starts with a configured exclude prefix bypasses all of this. For other requests, the
 * handler is found through Spring MVC's request mapping. Whether that handler is annotated,
 * together with the annotation itself, is cached per URI in two maps guarded by one lock. For
 * annotated handlers, multipart requests are resolved here first and cleaned up in a finally block
 * after the chain returns.
 */
package com.ixvovio.support.web.filter;

import com.ixvovio.support.model.annotation.XSSFilter;
import com.ixvovio.support.model.constant.Application;
import com.ixvovio.support.util.Log;
import com.ixvovio.support.util.StringUtil;
import com.ixvovio.support.util.Util;
import com.ixvovio.support.util.XSSUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

public class XSSProcessFilter extends OncePerRequestFilter {
    /**
     * Empty by default, so no URI is excluded until setExcludeURIPrefix is called.
     */
    private List<String> excludeURIPrefixList = new ArrayList<>();

    /**
     * Shared by all instances and fetched lazily from the application context on first use.
     */
    private static RequestMappingHandlerMapping handlerMapping;

    /**
     * Fetched from the application context only when a filtered request first needs multipart
     * handling.
     */
    private CommonsMultipartResolver commonsMultipartResolver;

    /**
     * Takes a comma-separated string. A null argument leaves the current list as it is; any other
     * value replaces the list rather than adding to it.
     */
    public void setExcludeURIPrefix(String excludeURIPrefix) {
        if (excludeURIPrefix != null) {
            excludeURIPrefixList = StringUtil.splitNoBlankToList(excludeURIPrefix, ",");
        }
    }

    private RequestMappingHandlerMapping getHandlerMapping() {
        if (handlerMapping == null) {
            handlerMapping = Application.getApplicationContext().getBean(RequestMappingHandlerMapping.class);
        }
        return handlerMapping;
    }

    public CommonsMultipartResolver getCommonsMultipartResolver() {
        if (commonsMultipartResolver == null) {
            commonsMultipartResolver = Application.getApplicationContext().getBean(CommonsMultipartResolver.class);
        }
        return commonsMultipartResolver;
    }

    /**
     * Per-URI results of the handler lookup, read and written together under needFilterCache's
     * lock. The key is the raw URI, so URIs with path variables each get their own entry; both
     * maps are emptied once they hold MAX_CACHED_URIS entries.
     */
    private static final int MAX_CACHED_URIS = 10000;
    private Map<String, Boolean> needFilterCache = new HashMap<>();
    private Map<String, XSSFilter> xssFilterCache = new HashMap<>();

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        HttpServletRequest servletRequest = request;
        // getRequestURI includes the context path and leaves out the query string, so exclude
        // prefixes must include the context path. Matching is a plain startsWith, so a prefix
        // "/static" also excludes "/staticfoo".
        String uri = servletRequest.getRequestURI();
        for (String prefix : excludeURIPrefixList) {
            if (uri.startsWith(prefix)) {
                filterChain.doFilter(servletRequest, response);
                return;
            }
        }

        Boolean needFilter;
        XSSFilter xssFilter;
        // The two maps are cleared and filled together, so they are read together under the same
        // lock.
        synchronized (needFilterCache) {
            needFilter = needFilterCache.get(uri);
            xssFilter = xssFilterCache.get(uri);
        }
        // A null flag means this URI has not been looked up yet. A cached false skips the handler
        // lookup on later requests.
        if (needFilter == null) {
            HandlerExecutionChain handlerExecutionChain = null;
            try {
                handlerExecutionChain = getHandlerMapping().getHandler(request);
            } catch (Exception e) {
                // A lookup failure passes this request unfiltered and is not cached, so the next
                // request for the URI looks it up again.
                Log.error("获得Spring Handler出错", e);
                filterChain.doFilter(servletRequest, response);
                return;
            }
            // Both a missing handler and a handler that is not a HandlerMethod are cached as
            // false, so such URIs are never wrapped.
            if (handlerExecutionChain == null) {
                needFilter = false;
            } else {
                Object handler = handlerExecutionChain.getHandler();
                if (!(handler instanceof HandlerMethod)) {
                    needFilter = false;
                } else {
                    HandlerMethod handlerMethod = (HandlerMethod) handler;
                    // Only the method's own annotation is read here, so the handler's class is not
                    // checked for XSSFilter.
                    xssFilter = handlerMethod.getMethodAnnotation(XSSFilter.class);
                    needFilter = xssFilter != null;
                }
            }
            synchronized (needFilterCache) {
                // Two threads can both miss the cache for the same URI and both do the lookup. The
                // later put overwrites the earlier one with an equal result.
                if (needFilterCache.size() >= MAX_CACHED_URIS) {
                    needFilterCache.clear();
                    xssFilterCache.clear();
                }
                xssFilterCache.put(uri, xssFilter);
                needFilterCache.put(uri, needFilter);
            }
        }

        MultipartHttpServletRequest multipartRequest = null;
        // Never null at this point: the flag either came from the cache or was set by one of the
        // lookup branches above.
        if (needFilter) {
            // Multipart bodies are resolved first so that multipart form fields also go through
            // the wrapper's parameter methods. The dispatcher then sees a resolved request and
            // leaves its cleanup to this filter.
            CommonsMultipartResolver resolver = getCommonsMultipartResolver();
            if (resolver.isMultipart(request)) {
                servletRequest = multipartRequest = resolver.resolveMultipart(request);
            }

            // The annotation is read with the cached flag, so a cached hit still carries the same
            // excludes and fulltext rules.
            servletRequest = new Request(servletRequest).setXssFilter(xssFilter);
        }

        // The finally block releases the resolved multipart files even when the chain throws.
        try {
            filterChain.doFilter(servletRequest, response);
        } finally {
            if (multipartRequest != null) {
                getCommonsMultipartResolver().cleanupMultipart(multipartRequest);
            }
        }
    }

    /**
     * Applies the same per-name rules in process to all three parameter getters. Other ways of
     * reading the request body are not overridden.
     */
    class Request extends HttpServletRequestWrapper {
        public XSSFilter xssFilter;

        public Request(HttpServletRequest request) {
            super(request);
        }

        @Override
        public String getParameter(String name) {
            return process(name, super.getParameter(name));
        }

        @Override
        public String[] getParameterValues(String name) {
            return processValues(name, super.getParameterValues(name));
        }

        /**
         * Values are processed into a copy of the underlying map, so every call starts from the
         * original strings.
         */
        @Override
        public Map<String, String[]> getParameterMap() {
            Map<String, String[]> map = new HashMap<>(super.getParameterMap());
            for (String k : map.keySet()) {
                map.put(k, processValues(k, map.get(k)));
            }
            return map;
        }

        /**
         * Cloning keeps the wrapped request's own arrays unchanged. A null array passes through as
         * null.
         */
        private String[] processValues(String name, String[] values) {
            if (values == null) {
                return values;
            }
            values = values.clone();
            for (int i = 0; i < values.length; i++) {
                values[i] = process(name, values[i]);
            }
            return values;
        }

        /**
         * Checks run in this order: a name in excludesName is returned untouched, and a name in
         * fulltextName goes through XSSUtil.cleanHTML. Every other value, and every value when no
         * annotation is set, goes through XSSUtil.process. A name listed in both arrays is left
         * untouched, because the exclude check runs first.
         */
        private String process(String name, String value) {
            if (value == null) {
                return value;
            }

            if (xssFilter != null) {
                if (xssFilter.excludesName().length != 0 && Util.arrayContais(xssFilter.excludesName(), name)) {
                    return value;
                }
                if (xssFilter.fulltextName().length != 0 && Util.arrayContais(xssFilter.fulltextName(), name)) {
                    return XSSUtil.cleanHTML(value);
                }
            }
            return XSSUtil.process(value);
        }

        public XSSFilter getXssFilter() {
            return xssFilter;
        }

        /**
         * Returns this so that doFilterInternal can build and configure the wrapper in one
         * expression.
         */
        public Request setXssFilter(XSSFilter xssFilter) {
            this.xssFilter = xssFilter;
            return this;
        }
    }
}
