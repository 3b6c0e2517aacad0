/*
 * Builds POST or PUT requests whose body is a single entity: a file, byte array, input stream or
 * string, with an optional content type. The setters only store the body object and its type.
 * buildRequest turns the stored object into the matching Apache HttpClient entity for a given URI.
 * Parameters go on the URL because attachParamsToURL returns true.
 */
package com.ixvovio.support.util;

import com.ixvovio.support.exception.ApplicationException;
import com.ixvovio.support.model.enums.HttpMethod;

import java.io.File;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;

/**
 * 实体Http
 */
public class HttpEntityUtil extends AbstractHttpUtil<HttpEntityUtil> {

    // 实体对象
    private Object entity;

    // 内容类型
    private ContentType contentType;

    /**
     * 构造方法
     * @param url 请求URL
     */
    HttpEntityUtil(String url) {
        // The constructors are package-private, so code outside this package gets instances from
        // HttpUtil.PostEntity and PutEntity. This one defaults to POST.
        this(url, HttpMethod.POST);
    }

    /**
     * 构造方法
     * @param url    请求URL
     * @param method 请求方法
     */
    HttpEntityUtil(String url, HttpMethod method) {

        super(url, method);

        // The check runs after the superclass constructor, so only POST and PUT instances finish
        // construction. buildRequest relies on this by choosing HttpPut for PUT and HttpPost
        // otherwise.
        if (method != HttpMethod.POST && method != HttpMethod.PUT) {
            throw new ApplicationException("实体Http仅支持POST或PUT方法");
        }
    }

    /**
     * 设置实体
     */
    public HttpEntityUtil setEntity(File entity) {
        return setEntitys(entity, null);
    }

    /**
     * 设置实体
     */
    public HttpEntityUtil setEntity(File entity, String contentType) {
        // Only this File overload turns a null or empty type string into no type, letting
        // FileEntity use its default. The other String overloads hand the string directly to
        // ContentType.parse.
        return setEntitys(entity, contentType == null || contentType.isEmpty() ? null : ContentType.parse(contentType));
    }

    /**
     * 设置实体
     */
    public HttpEntityUtil setEntity(File entity, ContentType contentType) {
        return setEntitys(entity, contentType);
    }

    /**
     * 设置实体
     */
    public HttpEntityUtil setEntity(byte[] entity) {
        return setEntitys(entity, null);
    }

    /**
     * 设置实体
     */
    public HttpEntityUtil setEntity(byte[] entity, String contentType) {
        return setEntitys(entity, ContentType.parse(contentType));
    }

    /**
     * 设置实体
     */
    public HttpEntityUtil setEntity(byte[] entity, ContentType contentType) {
        return setEntitys(entity, contentType);
    }

    /**
     * 设置实体
     */
    public HttpEntityUtil setEntity(InputStream entity) {
        return setEntitys(entity, null);
    }

    /**
     * 设置实体
     */
    public HttpEntityUtil setEntity(InputStream entity, String contentType) {
        return setEntitys(entity, ContentType.parse(contentType));
    }

    /**
     * 设置实体
     */
    public HttpEntityUtil setEntity(InputStream entity, ContentType contentType) {
        return setEntitys(entity, contentType);
    }

    /**
     * 设置实体
     */
    public HttpEntityUtil setEntity(String entity) {
        return setEntitys(entity, null);
    }

    /**
     * 设置实体
     */
    public HttpEntityUtil setEntity(String entity, String contentType) {
        return setEntitys(entity, ContentType.parse(contentType));
    }

    /**
     * 设置实体
     */
    public HttpEntityUtil setEntity(String entity, ContentType contentType) {
        return setEntitys(entity, contentType);
    }

    /**
     * 设置实体
     *
     * @param entity
     */
    public HttpEntityUtil setEntitys(Object entity, ContentType contentType) {
        // Each call replaces both the body and its type, so setting a body without a type clears a
        // type set earlier. The object's class is not checked here; an unsupported type is
        // rejected only in buildRequest.
        this.entity = entity;
        this.contentType = contentType;
        return this;
    }

    protected HttpRequestBase buildRequest(URI uri) {

        // A missing entity is reported when the request is built, not when the entity is set.
        if (this.entity == null) {
            throw new ApplicationException("entity不能为空");
        }

        HttpEntityEnclosingRequestBase request = method == HttpMethod.PUT ? new HttpPut(uri) : new HttpPost(uri);

        // 并组装到请求体中
        HttpEntity httpEntity;
        // Types are tested in order, so a subclass such as FileInputStream lands in the
        // InputStream branch.
        if (entity instanceof File) {
            if (this.contentType != null) {
                httpEntity = new FileEntity((File) entity, contentType);
            } else {
                httpEntity = new FileEntity((File) entity);
            }
        } else if (entity instanceof byte[]) {
            if (this.contentType != null) {
                httpEntity = new ByteArrayEntity((byte[]) entity, contentType);
            } else {
                httpEntity = new ByteArrayEntity((byte[]) entity);
            }
        } else if (entity instanceof String) {
            if (this.contentType != null) {
                httpEntity = new StringEntity((String) entity, contentType);
            } else {
                // Without an explicit type, a string body is encoded as UTF-8; with one, the
                // charset of that type decides the encoding.
                httpEntity = new StringEntity((String) entity, "UTF-8");
            }
        } else if (entity instanceof InputStream) {
            if (this.contentType != null) {
                httpEntity = new InputStreamEntity((InputStream) entity, contentType);
            } else {
                // Without a length, InputStreamEntity sends the stream with unknown length. The
                // stream is read when the request is written out, not here.
                httpEntity = new InputStreamEntity((InputStream) entity);
            }
        } else {
            throw new ApplicationException("不支持类型为[" + entity.getClass().getName() + "]的entity");
        }

        request.setEntity(httpEntity);

        return request;
    }

    /**
     * The body is taken by the entity, so parameters collected by the base class are put on the
     * URL.
     */
    @Override
    protected boolean attachParamsToURL() {
        return true;
    }
}
