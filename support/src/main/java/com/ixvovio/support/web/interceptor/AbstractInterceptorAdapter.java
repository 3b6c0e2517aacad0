/*
 * Gives interceptors one way to end a request with either a JSON body or a page.
 * responseInformation chooses by handler: a method marked ResponseBody, or a class marked
 * RestController, gets the JsonResult serialized with the application's ObjectMapper. Any other
 * handler gets ResponseView handling. A redirect view redirects to an absolute URL with the params
 * added as query parameters; a forward view forwards to its URL with the params set as request
 * attributes. ResponseView only carries the URL, the redirect flag and the params map.
 */
package com.ixvovio.support.web.interceptor;

import com.ixvovio.support.model.constant.Application;
import com.ixvovio.support.model.dto.JsonResult;
import com.ixvovio.support.util.Convert;
import com.ixvovio.support.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.client.utils.URIBuilder;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public abstract class AbstractInterceptorAdapter extends HandlerInterceptorAdapter {


    protected void responseInformation(HttpServletRequest request, HttpServletResponse response, HandlerMethod handlerMethod, ResponseView responseView, JsonResult jsonResult)
            throws IOException, ServletException, URISyntaxException {
        ResponseBody responseBody = handlerMethod.getMethodAnnotation(ResponseBody.class);
        RestController restController = handlerMethod.getBeanType().getAnnotation(RestController.class);
        if (responseBody != null || restController != null) {
            response.setContentType("text/json;charset=utf-8");
            PrintWriter out = response.getWriter();
            out.write(Application.getHttpMessageObjectMapper().writeValueAsString(jsonResult));
        } else {
            String url = responseView.getUrl();
            if (responseView.isRedirect()) {
                // A URL whose first four characters are not "http" in any letter case is treated
                // as relative. A leading slash is added unless it already starts with a slash or
                // backslash, and the application's absolute URL is put in front. For example,
                // "login" becomes the base URL followed by "/login".
                if (!StringUtil.substring(url, 0, 4).equalsIgnoreCase("http")) {
                    if (!url.startsWith("/") && !url.startsWith("\\")) {
                        url = "/" + url;
                    }
                    url = Application.getAbsoluteURL(request) + url;
                }

                // addParameter appends each param after any query already in the URL, so a key
                // present in both appears twice. Convert.toString turns each value into text.
                URIBuilder uriBuilder = new URIBuilder(url);
                if (responseView.getParams() != null) {
                    for (String k : responseView.getParams().keySet()) {
                        uriBuilder.addParameter(k, Convert.toString(responseView.getParams().get(k)));
                    }
                }
                response.sendRedirect(uriBuilder.toString());
            } else {
                if (responseView.getParams() != null) {
                    for (String k : responseView.getParams().keySet()) {
                        request.setAttribute(k, responseView.getParams().get(k));
                    }
                }

                // A forward reuses the same request object, so the attributes set above are
                // visible to the target. The URL here is used as given, with none of the prefixing
                // done in the redirect branch.
                request.getRequestDispatcher(url).forward(request, response);
            }
        }
    }

    protected static class ResponseView {
        private boolean redirect;
        private String url;

        public ResponseView(String url, boolean redirect) {
            this.url = url;
            this.redirect = redirect;
        }

        /**
         * Starts as an empty map, so callers can add entries through getParams without setting a
         * map first. Passing null to setParams makes both branches skip the params.
         */
        private Map<String, Object> params = new HashMap<>();

        public boolean isRedirect() {
            return redirect;
        }

        public void setRedirect(boolean redirect) {
            this.redirect = redirect;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Map<String, Object> getParams() {
            return params;
        }

        public void setParams(Map<String, Object> params) {
            this.params = params;
        }
    }
}
