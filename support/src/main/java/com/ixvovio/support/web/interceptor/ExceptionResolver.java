/*
 * Turns an exception raised while handling a request into a forward to an error view. First it
 * flags the request's cache transfer so that CacheResInterceptor will not store the response. It
 * then builds the message to show from the exception type and logs the exception. JSON handlers
 * get a JsonResult rendered through /error/json.jsp. Page handlers get the message view when a
 * specific message was built. Every other case forwards to the configured forward path.
 */
package com.ixvovio.support.web.interceptor;

import com.ixvovio.support.exception.ShowMessageException;
import com.ixvovio.support.model.constant.Application;
import com.ixvovio.support.model.constant.Config;
import com.ixvovio.support.model.dto.CacheResTransfer;
import com.ixvovio.support.model.dto.FluentMap;
import com.ixvovio.support.model.dto.JsonResult;
import com.ixvovio.support.util.CacheResUtil;
import com.ixvovio.support.util.DateUtil;
import com.ixvovio.support.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.apache.shiro.authz.AuthorizationException;
import org.hibernate.validator.internal.engine.path.PathImpl;
import org.springframework.core.PriorityOrdered;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

public class ExceptionResolver implements HandlerExceptionResolver, PriorityOrdered {
    /**
     * forward is the fallback view path; message is the default text used when the exception type
     * yields no specific message. Both start as empty strings.
     */
    private String forward;
    private String message;

    /**
     * When false, validation exceptions show only the default message. When true, they list each
     * failing field with its message.
     */
    private boolean validToMsg;

    private boolean logStackTrace;

    public ExceptionResolver() {
        forward = "";
        message = "";

        validToMsg = false;
        logStackTrace = true;
    }

    /**
     * Read once, when the class is loaded, from the app.message.viewPath setting.
     */
    private static final String messageViewPath = Config.get("app.message.viewPath");

    @Override
    public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        CacheResTransfer cacheResTransfer = CacheResUtil.getFromRequestAttribute(request);
        if (cacheResTransfer != null) {
            cacheResTransfer.setHasException(true);
        }

        StringBuilder defaultMessage = new StringBuilder(message);
        // showMsg starts as the very same object as defaultMessage. The page branch below compares
        // references, not text, so any branch that builds a new builder counts as a specific
        // message, even if its text equals the default.
        StringBuilder showMsg = defaultMessage;
        if (ex instanceof ShowMessageException) {
            showMsg = new StringBuilder(ex.getMessage() == null ? "" : ex.getMessage());
        } else if (ex instanceof BindException) {
            // Field errors are joined as field:message, with ";" between them but not after the
            // last one. For example, errors on name and age give "name:must not be blank;age:must
            // be positive".
            if (validToMsg) {
                showMsg = new StringBuilder();
                BindException bex = (BindException) ex;
                List<FieldError> errors = bex.getFieldErrors();
                for (int i = 0; i < errors.size(); i++) {
                    FieldError error = errors.get(i);
                    showMsg.append(error.getField());
                    showMsg.append(":");
                    showMsg.append(error.getDefaultMessage());
                    if (i != errors.size() - 1) {
                        showMsg.append(";");
                    }
                }
            }
        } else if (ex instanceof ConstraintViolationException) {
            if (validToMsg) {
                showMsg = new StringBuilder();
                ConstraintViolationException cex = (ConstraintViolationException) ex;
                Iterator<ConstraintViolation<?>> iterator = cex.getConstraintViolations().iterator();
                int i = 0;
                while (iterator.hasNext()) {
                    if (i != 0) {
                        showMsg.append(";");
                    }
                    ConstraintViolation<?> cv = iterator.next();
                    // Only the leaf node of the property path is used, so a violation on a nested
                    // property shows just its last name segment.
                    showMsg.append(((PathImpl) cv.getPropertyPath()).getLeafNode().getName());
                    showMsg.append(":");
                    showMsg.append(cv.getMessage());
                    i++;
                }
            }
        } else if (ex instanceof AuthorizationException) {
            // Authorization failures get a fixed message whatever validToMsg is set to.
            showMsg = new StringBuilder("没有权限访问该资源");
        }


        // When logStackTrace is true, the type, message, time and full trace go to Log as one
        // entry. When false, the trace is only printed to standard error.
        if (logStackTrace) {
            StringBuilder sb = new StringBuilder();
            sb.append("产生异常：" + ex.getClass().getSimpleName());
            sb.append("  消息：" + ex.getMessage());
            sb.append("  时间：" + DateUtil.nowStr());

            sb.append("\n" + getStackTrace(ex));
            Log.error(sb.toString());
        } else {
            ex.printStackTrace();
        }

        if (handler != null && handler instanceof HandlerMethod) {
            HandlerMethod handlerMethod = (HandlerMethod) handler;

            // Set as a request attribute so the forwarded view can read the exception.
            request.setAttribute("exception", ex);

            ResponseBody responseBody = handlerMethod.getMethodAnnotation(ResponseBody.class);
            RestController restController = handlerMethod.getBeanType().getAnnotation(RestController.class);
            if (responseBody != null || restController != null) {
                try {
                    String json = Application.getHttpMessageObjectMapper().writeValueAsString(new JsonResult(false, showMsg.toString(), "exception"));
                    return forwardView("/error/json.jsp", FluentMap.Get("json", json));
                } catch (Exception e) {
                    // If serialization fails, the response falls back to the configured forward
                    // path with no model.
                    return forwardView(forward, null);
                }
            } else {
                if (showMsg != defaultMessage) {
                    Map<String, Object> modelMap = new HashMap<>();
                    modelMap.put(Application.KEY_ATTR_ABSURL, Application.getAbsoluteURL(request) + "/");
                    modelMap.put("msg", showMsg.toString());
                    modelMap.put("alert", false);
                    return forwardView(messageViewPath, modelMap);
                } else {
                    return forwardView(forward, null);
                }
            }
        }
        // Reached when the handler is null or is not a controller method.
        return forwardView(forward, null);
    }

    private ModelAndView forwardView(String path, Map<String, Object> modelMap) {
        // Always a server-side forward, so request attributes such as "exception" stay visible
        // to the target.
        ModelAndView modelAndView = new ModelAndView("forward:" + path);
        if (modelMap != null) {
            modelAndView.getModel().putAll(modelMap);
        }
        return modelAndView;
    }

    /**
     * Renders the full trace, including any causes, into one string for the log entry.
     */
    private String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);

        String stackTrace = sw.toString();
        pw.close();
        return stackTrace;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLogStackTrace(boolean logStackTrace) {
        this.logStackTrace = logStackTrace;
    }

    public void setValidToMsg(boolean validToMsg) {
        this.validToMsg = validToMsg;
    }
}
