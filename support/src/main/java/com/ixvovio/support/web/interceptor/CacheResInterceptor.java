/*
 * Serves and fills the response cache that CacheResFilter sets up. preHandle runs before the
 * controller. When the request's CacheResTransfer does not need a put, it writes the stored
 * content with a suitable content type and returns false, so the controller is skipped.
 * afterCompletion runs after the body has been written into the filter's buffering wrapper. When
 * the transfer needs a put and ExceptionResolver has not flagged an exception, it reads the
 * buffered bytes and stores them through the transfer.
 */
package com.ixvovio.support.web.interceptor;

import com.ixvovio.support.model.annotation.CacheResponse;
import com.ixvovio.support.model.dto.CacheResTransfer;
import com.ixvovio.support.util.CacheResUtil;
import com.ixvovio.support.util.StringUtil;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.util.ContentCachingResponseWrapper;

public class CacheResInterceptor extends AbstractInterceptorAdapter {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }

        HandlerMethod handlerMethod = (HandlerMethod) handler;

        CacheResTransfer transfer = CacheResUtil.getFromRequestAttribute(request);
        if (transfer == null) {
            return true;
        }

        // A transfer that needs a put has nothing usable stored yet, so the controller must run to
        // produce the body.
        if (transfer.isNeedPut()) {
            return true;
        }

        CacheResponse cacheResponse = transfer.getCacheResponse();
        String contentType = cacheResponse.contentType();
        // When no content type is configured, it follows the handler: a method marked ResponseBody
        // is served as UTF-8 JSON, and any other handler as UTF-8 HTML.
        if (StringUtil.isBlank(contentType)) {
            if (handlerMethod.getMethodAnnotation(ResponseBody.class) != null) {
                contentType = "application/json;charset=UTF-8";
            } else {
                contentType = "text/html;charset=UTF-8";
            }
        }
        response.setContentType(contentType);

        byte[] cacheContent = transfer.getCacheContent();

        OutputStream out = response.getOutputStream();
        out.write(cacheContent);
        out.close();

        // Returning false stops the chain, so the controller does not run on a cache hit.
        return false;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        CacheResTransfer transfer = CacheResUtil.getFromRequestAttribute(request);
        if (transfer == null) {
            return;
        }
        if (!transfer.isNeedPut()) {
            return;
        }

        if (transfer.isHasException()) {
            return;
        }

        // The cast relies on CacheResFilter having wrapped the response whenever it stored a
        // transfer. The body is still in the wrapper at this point, because the filter copies it
        // out only after the chain returns.
        InputStream inputStream = ((ContentCachingResponseWrapper) response).getContentInputStream();
        byte[] bytes = new byte[inputStream.available()];
        inputStream.read(bytes);

        transfer.putCache(bytes);
        inputStream.close();
    }
}
