/*
 * Holds what an intercepted add-or-edit method configures for the save flow: extra fields to keep
 * out of parameter binding, an error message with an optional ready JsonResult, and three
 * callbacks on the entity. The callbacks run in the order instance_bind, bind_save, save_return,
 * and default to no-ops so the flow can call them unconditionally.
 */
package com.ixvovio.support.util.component.crudcontro;

import com.ixvovio.support.model.dto.FluentList;
import com.ixvovio.support.model.dto.JsonResult;

public class AddOrEditContext<T> implements MethodContext {


    public static <S> AddOrEditContext<S> Get() {
        return new AddOrEditContext<>();
    }

    /**
     * Passes the names to push on the existing list instead of replacing it; id, createTime and
     * modifyTime are added by the flow anyway.
     */
    public AddOrEditContext<T> setBindExcludes(String... fieldNames) {
        getBindExcludes().push(fieldNames);
        return this;
    }

    private FluentList<String> bindExcludes = new FluentList<>();

    /**
     * Used only when errorMsg is also set, and then returned as the response as is.
     */
    private JsonResult returnValue;

    private String errorMsg;

    private Callback<T> instance_bind = data -> {
    };
    private Callback<T> bind_save = data -> {
    };
    private Callback<T> save_return = data -> {
    };

    public Callback<T> getInstance_bind() {
        return instance_bind;
    }

    public Callback<T> getBind_save() {
        return bind_save;
    }

    public Callback<T> getSave_return() {
        return save_return;
    }

    public FluentList<String> getBindExcludes() {
        return bindExcludes;
    }

    @Override
    public JsonResult getReturnValue() {
        return returnValue;
    }

    public AddOrEditContext<T> setReturnValue(JsonResult returnValue) {
        this.returnValue = returnValue;
        return this;
    }

    public AddOrEditContext<T> setInstance_bind(Callback<T> instance_bind) {
        this.instance_bind = instance_bind;
        return this;
    }

    public AddOrEditContext<T> setBind_save(Callback<T> bind_save) {
        this.bind_save = bind_save;
        return this;
    }

    public AddOrEditContext<T> setSave_return(Callback<T> save_return) {
        this.save_return = save_return;
        return this;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    public AddOrEditContext<T> setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    @FunctionalInterface
    public interface Callback<T> {
        void call(T data);
    }
}
