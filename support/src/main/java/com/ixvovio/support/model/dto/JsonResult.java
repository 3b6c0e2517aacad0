/*
 * Carries a success flag, message and type fixed at construction, plus a data map filled through
 * chained put calls. The static Get factories start a result, and putPageBeanData copies a page's
 * fields into the data.
 */
package com.ixvovio.support.model.dto;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON返回结果：是否成功、消息、类型与数据
 */
public class JsonResult {

    private boolean success;
    private String msg;
    private String type;
    /**
     * LinkedHashMap keeps keys in the order they were put. The map is created up front, so getData
     * never returns null.
     */
    private Map<String, Object> data = new LinkedHashMap<>();

    public JsonResult(boolean success, String msg, String type) {
        this.success = success;
        this.msg = msg;
        this.type = type;
    }

    public static JsonResult Get() {
        return new JsonResult(true, null, null);
    }

    public static JsonResult Get(boolean success, String msg) {
        return new JsonResult(success, msg, null);
    }

    public static JsonResult Get(String key, Object value) {
        // The single-entry form is always a success with no message.
        return Get().put(key, value);
    }

    public JsonResult put(String key, Object value) {
        // An existing key is overwritten; returning this allows chaining.
        data.put(key, value);
        return this;
    }

    /**
     * 放入分页数据：total、page、pages、pageSize、rows
     */
    public JsonResult putPageBeanData(PageObject<?> pageBean) {
        // Any earlier values under these five keys are replaced.
        return put("total", pageBean.getTotal())
                .put("page", pageBean.getPage())
                .put("pages", pageBean.getPages())
                .put("pageSize", pageBean.getPageSize())
                .put("rows", pageBean.getRows());
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
