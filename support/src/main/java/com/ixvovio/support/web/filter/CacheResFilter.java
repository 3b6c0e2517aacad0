/*
 * Decides for each request whether its response should be captured for caching and, if so, swaps
 * in a buffering response wrapper before the rest of the chain runs. The handler is found through
 * Spring MVC's request mapping, and a CacheResTransfer built from that handler method and the
 * request reports whether caching applies. When caching applies, the transfer is stored as a
 * request attribute through CacheResUtil, where CacheResInterceptor and ExceptionResolver read it
 * later. After the chain returns, the buffered body is copied out to the real response.
 */
package com.ixvovio.support.web.filter;

import com.ixvovio.support.model.constant.Application;
import com.ixvovio.support.model.dto.CacheResTransfer;
import com.ixvovio.support.util.CacheResUtil;
import com.ixvovio.support.util.Log;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.util.ContentCachingResponseWrapper;

public class CacheResFilter extends OncePerRequestFilter {

    /**
     * Shared by all instances and fetched from the application context on the first request that
     * needs it.
     */
    private static RequestMappingHandlerMapping handlerMapping;

    private RequestMappingHandlerMapping getHandlerMapping() {
        if (handlerMapping == null) {
            handlerMapping = Application.getApplicationContext().getBean(RequestMappingHandlerMapping.class);
        }
        return handlerMapping;
    }


    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        // May come back as a ContentCachingResponseWrapper, so everything further down the chain
        // writes into a buffer instead of the client connection.
        response = handleResponse(request, response);

        filterChain.doFilter(request, response);

        // Without this copy, a buffered body would never reach the client. Unwrapped responses
        // were written directly and need no copy.
        if (response instanceof ContentCachingResponseWrapper) {
            ((ContentCachingResponseWrapper) response).copyBodyToResponse();
        }
    }

    /**
     * Returns the response unchanged whenever caching does not apply: no handler is found, the
     * lookup throws (the error is logged), the handler is not a controller method, or the transfer
     * reports no caching.
     */
    private HttpServletResponse handleResponse(HttpServletRequest request, HttpServletResponse response) {
        Object handler = null;
        try {
            HandlerExecutionChain handlerExecutionChain = getHandlerMapping().getHandler(request);
            if (handlerExecutionChain == null) {
                return response;
            }
            handler = handlerExecutionChain.getHandler();
        } catch (Exception e) {
            Log.error("缓存Filter获得Spring Handler出错", e);
            return response;
        }

        if (!(handler instanceof HandlerMethod)) {
            return response;
        }
        HandlerMethod handlerMethod = (HandlerMethod) handler;

        CacheResTransfer transfer = new CacheResTransfer(handlerMethod, request);
        if (!transfer.isNeedCache()) {
            return response;
        }

        CacheResUtil.putToRequestAttribute(transfer, request);

        return new ContentCachingResponseWrapper(response);
    }
}
