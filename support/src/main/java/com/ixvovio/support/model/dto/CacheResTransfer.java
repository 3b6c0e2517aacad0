/*
 * Decides, for each handler call, whether a controller response is served from the response cache
 * or produced and stored. The constructor reads the method's CacheResponse; without one, caching
 * is off. Otherwise it builds the key from the request, loads any existing entry and computes
 * needPut once. Callers then take one path: getCacheContent when caching is on and no refresh is
 * due, or putCache with the fresh body when a refresh is due. Both paths check these flags with
 * Spring Assert, which throws IllegalArgumentException on a wrong call.
 */
package com.ixvovio.support.model.dto;

import com.ixvovio.support.model.annotation.CacheResponse;
import com.ixvovio.support.util.CacheResUtil;
import com.ixvovio.support.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.Assert;
import org.springframework.web.method.HandlerMethod;

/**
 * 是否存储接口信息
 */
public class CacheResTransfer {
    private boolean needCache;
    private boolean needPut;
    /**
     * Set by callers through setHasException; nothing in this class reads it.
     */
    private boolean hasException;

    private CacheResEntry cacheResEntry;
    private CacheResponse cacheResponse;

    private Class<?> controllerClass;
    private String actionName;
    private String cacheKey;

    public boolean isHasException() {
        return hasException;
    }

    public void setHasException(boolean hasException) {
        this.hasException = hasException;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public boolean isNeedPut() {
        return needPut;
    }

    public CacheResponse getCacheResponse() {
        return cacheResponse;
    }

    public CacheResTransfer(HandlerMethod handlerMethod, HttpServletRequest request) {
        this.controllerClass = handlerMethod.getBeanType();
        this.actionName = handlerMethod.getMethod().getName();

        this.cacheResponse = CacheResUtil.getCacheResponse(handlerMethod);
        if (cacheResponse == null) {
            needCache = false;
            needPut = false;
        } else {
            needCache = true;

            this.cacheKey = CacheResUtil.getCacheKey(cacheResponse, request);
            this.cacheResEntry = CacheResUtil.getCache(controllerClass, actionName, cacheKey, cacheResponse);

            // 如果有缓存, 且在刷新时间之内则不刷新
            needPut = needPut();
        }
    }

    public void putCache(byte[] content) {
        Assert.isTrue(needCache, "未开启缓存");
        Assert.isTrue(needPut, "不需要放入缓存");

        CacheResUtil.putCache(controllerClass, actionName, cacheKey, cacheResponse, content);
    }

    public byte[] getCacheContent() {
        Assert.isTrue(needCache, "未开启缓存");
        Assert.isTrue(!needPut, "需要刷新缓存");

        // needPut is true whenever no entry was found, so passing both asserts guarantees
        // cacheResEntry is non-null here.
        return cacheResEntry.getContent();
    }

    /**
     * A missing entry always needs a put, and FOREVER never refreshes an existing one. TIME
     * refreshes when DateUtil.compare of the creation time shifted by time() milliseconds against
     * now is 0 or less. Any other method refreshes only when the stored entry's key differs from
     * the current key.
     */
    private boolean needPut() {
        // 如果没有存在过缓存
        if (cacheResEntry == null)
            return true;
        // 根据类型判断是否需要刷新
        switch (cacheResponse.method()) {
            case FOREVER:
                return false;
            case TIME: {
                Date intervalDate = DateUtil.interval(cacheResEntry.getCreateTime(), Calendar.MILLISECOND, cacheResponse.time());
                if (DateUtil.compare(intervalDate, DateUtil.now()) <= 0)
                    return true;
                return false;
            }
            default: {
                return !cacheResEntry.getCacheKey().equals(cacheKey);
            }
        }

    }

}
