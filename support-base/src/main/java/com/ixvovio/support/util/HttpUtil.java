/*
 * Provides static shortcuts and a fluent builder for HTTP requests whose parameters go either into
 * the URL or into a form body. Every instance starts with UTF-8 as its encoding via initBuild.
 * Callers may then add parameters, override the encoding, and execute. For POST and PUT,
 * buildRequest turns the parameters into a url-encoded form, or into a multipart body when any
 * value is a file, byte array or stream; other methods keep them on the URL. PostEntity and
 * PutEntity hand off to HttpEntityUtil for single-entity bodies.
 */
package com.ixvovio.support.util;

import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.dto.http.Response;
import com.ixvovio.support.model.dto.http.ResponseStream;
import com.ixvovio.support.model.enums.HttpMethod;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * Http工具类
 */
public class HttpUtil extends AbstractHttpUtil<HttpUtil> {

    // 字符集
    private String encoding;

    /**
     * The constructor is private so that instances come through initBuild and always start with an
     * encoding set.
     */
    private HttpUtil(String url, HttpMethod method) {
        super(url, method);
    }

    /**
     * 根据指定的请求方式创建实例
     */
    public static HttpUtil newInstance(String url, HttpMethod method) {
        // Any method is accepted, but only POST and PUT get a body; the others carry parameters in
        // the URL.
        return initBuild(url, method);
    }

    /**
     * 创建Get方法实例
     *
     * @param url    请求URL
     */
    public static HttpUtil Get(String url) {
        return initBuild(url, HttpMethod.GET);
    }

    /**
     * 创建Post方法实例
     *
     * @param url    请求URL
     */
    public static HttpUtil Post(String url) {
        return initBuild(url, HttpMethod.POST);
    }

    /**
     * 创建Post方法实体请求实例
     *
     * @param url    请求URL
     */
    public static HttpEntityUtil PostEntity(String url) {
        return new HttpEntityUtil(url);
    }

    /**
     * 创建Put方法实体请求实例
     *
     * @param url    请求URL
     */
    public static HttpEntityUtil PutEntity(String url) {
        return new HttpEntityUtil(url, HttpMethod.PUT);
    }

    private static HttpUtil initBuild(String url, HttpMethod method) {
        HttpUtil http = new HttpUtil(url, method);
        // This default encoding is used for the url-encoded form and the multipart text parts
        // unless setEncoding replaces it.
        http.setEncoding("UTF-8");
        return http;
    }

    /**
     * <1.1>执行Http请求，适用于Post请求，并返回InputStream结果
     *
     * @param url 请求URL
     * @return Http响应
     */
    public static ResponseStream postStream(String url) {
        // The returned ResponseStream holds the connection open, and the caller must close it.
        return Post(url).executeStream();
    }

    /**
     * <1.2>执行Http请求，适用于Post请求，并返回InputStream结果
     *
     * @param url  请求URL
     * @param form 参数
     * @return Http响应
     */
    public static ResponseStream postStream(String url, Map<String, Object> form) {
        return Post(url)
                .addParams(form)
                .executeStream();
    }

    /**
     * <1.3>执行Http请求，适用于Post请求，并返回InputStream结果
     *
     * @param url      请求URL
     * @param form     参数
     * @param encoding 字符集
     * @return Http响应
     */
    public static ResponseStream postStream(String url, Map<String, Object> form, String encoding) {
        // Calling setEncoding after addParams is fine, since the encoding is read only when
        // buildRequest runs.
        return Post(url)
                .addParams(form)
                .setEncoding(encoding)
                .executeStream();
    }

    /**
     * <1.1>执行Http请求，适用于Post请求
     *
     * @param url 请求URL
     * @return Http响应
     */
    public static Response post(String url) {
        return Post(url)
                .execute();
    }

    /**
     * <1.2>执行Http请求，适用于Post请求
     *
     * @param url  请求URL
     * @param form 参数
     * @return Http响应
     */
    public static Response post(String url, Map<String, Object> form) {
        return Post(url)
                .addParams(form)
                .execute();
    }

    /**
     * <1.3>执行Http请求，适用于Post请求
     *
     * @param url      请求URL
     * @param form     参数
     * @param encoding 字符集
     * @return Http响应
     */
    public static Response post(String url, Map<String, Object> form, String encoding) {
        return Post(url)
                .addParams(form)
                .setEncoding(encoding)
                .execute();
    }

    /**
     * <2.1>执行Http请求，适用于Get请求
     *
     * @param url 请求URL
     * @return Http响应
     */
    public static Response get(String url) {
        // GET sends any parameters in the query string, never in a body.
        return Get(url).execute();
    }

    /**
     * <2.2>执行Http请求，适用于Get请求
     *
     * @param url    请求URL
     * @param params 参数
     * @return Http响应
     */
    public static Response get(String url, Map<String, Object> params) {
        // 构造Get请求Http
        HttpUtil http = Get(url)
                .addParams(params);

        // 执行Http请求
        return http.execute();
    }

    /**
     * <3.1>执行Http请求，适用于Get请求，并返回InputStream结果
     *
     * @param url 请求URL
     * @return Http响应
     */
    public static ResponseStream getStream(String url) {
        return Get(url).executeStream();
    }

    /**
     * <3.2>执行Http请求，适用于Get请求，并返回InputStream结果
     *
     * @param url    请求URL
     * @param params 参数
     * @return Http响应
     */
    public static ResponseStream getStream(String url, Map<String, Object> params) {
        return Get(url).addParams(params).executeStream();
    }

    /**
     * 获取字符集
     *
     * @return 字符集
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * 设置字符集
     *
     * @param encoding 字符集
     */
    public HttpUtil setEncoding(String encoding) {
        this.encoding = encoding;
        return this;
    }

    protected HttpRequestBase buildRequest(URI uri) {
        // newHttpRequest creates the request object for this.method and the given URI.
        HttpRequestBase requestBase = newHttpRequest(this.method, uri);

        // Methods other than POST and PUT are returned with no body, their parameters being
        // carried on the URI.
        if (attachParamsToURL()) {
            return requestBase;
        }

        // The cast relies on POST and PUT being the only methods that get past the check above.
        HttpEntityEnclosingRequestBase request = (HttpEntityEnclosingRequestBase) requestBase;

        // 组装到请求体中
        if (useMultipart(this.params)) {
            MultipartEntityBuilder multiBuilder = MultipartEntityBuilder.create();
            for (String name : this.params.keySet()) {
                // 参数值
                Object value = this.params.get(name);
                // Files, byte arrays and streams become binary parts; any other value that is not
                // null, such as a number, becomes a text part like a String.
                if (value instanceof String) {
                    multiBuilder.addTextBody(name, Convert.toString(value), ContentType.create("text/plain", this.encoding));
                } else if (value instanceof File) {
                    // A File part also carries the file's name as its filename.
                    multiBuilder.addBinaryBody(name, (File) value);
                } else if (value instanceof byte[]) {
                    multiBuilder.addBinaryBody(name, (byte[]) value);
                } else if (value instanceof InputStream) {
                    multiBuilder.addBinaryBody(name, (InputStream) value);
                } else if (value != null) {
                    // Null values add no part at all.
                    multiBuilder.addTextBody(name, Convert.toString(value), ContentType.create("text/plain", this.encoding));
                }
            }
            HttpEntity httpEntity = multiBuilder.build();
            request.setEntity(httpEntity);
        } else {
            // A null or empty parameter map leaves the body unset instead of sending an empty
            // form.
            if (this.params != null && !this.params.isEmpty()) {
                List<NameValuePair> formValues = new ArrayList<>();
                for (String name : this.params.keySet()) {
                    // Each value is turned into text with Convert.toString and later
                    // percent-encoded in this.encoding, so a text value "x y" is sent as x+y.
                    BasicNameValuePair n = new BasicNameValuePair(name, Convert.toString(this.params.get(name)));
                    formValues.add(n);
                }
                try {
                    // An encoding name the JVM does not recognize fails here, as an
                    // ApplicationException.
                    HttpEntity httpEntity = new UrlEncodedFormEntity(formValues, this.encoding);

                    request.setEntity(httpEntity);
                } catch (UnsupportedEncodingException e) {
                    throw new ApplicationException(e);
                }
            }
        }

        return request;
    }

    /**
     * Returns true at the first binary-like value; an empty map gives false.
     */
    private static boolean useMultipart(Map<String, Object> form) {
        for (Object v : form.values()) {
            if (v instanceof File || v instanceof byte[] || v instanceof InputStream) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean attachParamsToURL() {
        // POST and PUT put parameters into the body; every other method keeps them on the URL.
        if (method == HttpMethod.POST || method == HttpMethod.PUT) {
            return false;
        }
        return true;
    }
}
