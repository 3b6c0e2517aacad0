/*
 * Base of a fluent HTTP request builder. A subclass fixes URL and method, collects parameters and
 * an SSL mode, then calls execute or executeStream, which build the URI, ask the subclass for the
 * request, and run it on one static pooled Apache HttpClient. attachParamsToURL decides whether
 * parameters go on the query string, and buildRequest builds the request and its body, for which
 * newHttpRequest supplies the base object. execute reads the whole body into a Response and closes
 * it, while executeStream hands the open response to a ResponseStream that the caller must close.
 */
package com.ixvovio.support.util;

import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.dto.http.Response;
import com.ixvovio.support.model.dto.http.ResponseStream;
import com.ixvovio.support.model.enums.HttpMethod;
import com.ixvovio.support.model.enums.HttpSSL;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Http请求构造的公共部分：URL、请求方法、参数与SSL设置，执行请求并返回结果
 *
 * @param <T> 子类类型，用于链式调用
 */
public abstract class AbstractHttpUtil<T extends AbstractHttpUtil<T>> {

    // 所有请求共用的客户端（连接池）
    private static final CloseableHttpClient client = HttpClients.custom()
            .setMaxConnPerRoute(50).setMaxConnTotal(200).build();

    protected String url;
    protected HttpMethod method;
    /**
     * A LinkedHashMap keeps parameters in the order added, so a query string follows that order.
     */
    protected Map<String, Object> params = new LinkedHashMap<>();
    // SSL：auto按URL的协议，enable始终用https，disable始终用http
    protected HttpSSL ssl = HttpSSL.auto;

    protected AbstractHttpUtil(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * 添加参数，null忽略
     */
    @SuppressWarnings("unchecked")
    public T addParams(Map<String, Object> params) {
        if (params != null) {
            // A name already present is replaced by the later value.
            this.params.putAll(params);
        }
        // The unchecked cast holds when a subclass declares itself as T.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setSsl(HttpSSL ssl) {
        this.ssl = ssl;
        return (T) this;
    }

    /**
     * 执行请求，读取完整响应后关闭连接
     */
    public Response execute() {
        // try-with-resources closes the response after the body is fully read, which frees its
        // pooled connection.
        try (CloseableHttpResponse response = client.execute(buildRequest(buildURI()))) {
            // With no entity, for example on HEAD, the body is an empty array and the content type
            // is null.
            byte[] bytes = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
            String contentType = response.getEntity() == null || response.getEntity().getContentType() == null
                    ? null : response.getEntity().getContentType().getValue();
            return new Response(response.getStatusLine().getStatusCode(), contentType, bytes);
        } catch (ApplicationException e) {
            // An ApplicationException is rethrown as is, so it is never wrapped twice; any other
            // failure is wrapped with the method and URL in the message.
            throw e;
        } catch (Exception e) {
            throw new ApplicationException("Http请求[" + method + " " + url + "]出错", e);
        }
    }

    /**
     * 执行请求，返回流式响应，使用后须关闭
     */
    public ResponseStream executeStream() {
        try {
            // Not closed here: the open response belongs to the ResponseStream from now on.
            return new ResponseStream(client.execute(buildRequest(buildURI())));
        } catch (ApplicationException e) {
            throw e;
        } catch (Exception e) {
            throw new ApplicationException("Http请求[" + method + " " + url + "]出错", e);
        }
    }

    private URI buildURI() throws Exception {
        URIBuilder builder = new URIBuilder(url);
        if (ssl != HttpSSL.auto) {
            builder.setScheme(ssl == HttpSSL.enable ? "https" : "http");
        }
        if (attachParamsToURL()) {
            for (String name : params.keySet()) {
                // addParameter appends, so parameters already in the URL stay and a name may
                // repeat.
                builder.addParameter(name, Convert.toString(params.get(name)));
            }
        }
        return builder.build();
    }

    /**
     * 按请求方法创建请求，POST与PUT为可带请求体的请求
     */
    protected HttpRequestBase newHttpRequest(HttpMethod method, URI uri) {
        switch (method) {
            case POST:
                return new HttpPost(uri);
            case PUT:
                return new HttpPut(uri);
            case DELETE:
                return new HttpDelete(uri);
            case OPTIONS:
                return new HttpOptions(uri);
            case TRACE:
                return new HttpTrace(uri);
            case HEADE:
                return new HttpHead(uri);
            // Any method not listed above, GET among them, becomes an HttpGet.
            default:
                return new HttpGet(uri);
        }
    }

    /**
     * 参数是否附加在URL上
     */
    protected abstract boolean attachParamsToURL();

    /**
     * 构造请求（含请求体）
     */
    protected abstract HttpRequestBase buildRequest(URI uri);
}
