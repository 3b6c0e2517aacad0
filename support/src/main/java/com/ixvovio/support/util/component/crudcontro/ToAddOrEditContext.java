/*
 * Configures the form-page flow: an error message with an optional string result that becomes a
 * view result, whether the form feature is attached to the success result, the feature itself, and
 * a callback that receives the loaded entity.
 */
package com.ixvovio.support.util.component.crudcontro;

import com.ixvovio.support.model.dto.AutoAdminToAddOrEditFeature;
import com.ixvovio.support.model.entity.BaseEntity;

public class ToAddOrEditContext<T> implements MethodContext {

    private String returnValue;

    private String errorMsg;

    public static <S> ToAddOrEditContext<S> Get() {
        return new ToAddOrEditContext<>();
    }

    /**
     * Defaults to true, so the feature is attached unless turned off.
     */
    private boolean usingSuccessAutoView = true;

    /**
     * Starts with no fields, so the flow fills it with all entity fields unless the method adds
     * fields first.
     */
    private AutoAdminToAddOrEditFeature autoAdminToAddOrEditFeature = new AutoAdminToAddOrEditFeature();

    /**
     * Receives null when the request has no id.
     */
    private Callback load_return = data -> {
    };

    @Override
    public String getReturnValue() {
        return returnValue;
    }

    public ToAddOrEditContext<T> setReturnValue(String returnValue) {
        this.returnValue = returnValue;
        return this;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    public ToAddOrEditContext<T> setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public Callback getLoad_return() {
        return load_return;
    }

    public ToAddOrEditContext<T> setLoad_return(Callback load_return) {
        this.load_return = load_return;
        return this;
    }

    public boolean isUsingSuccessAutoView() {
        return this.usingSuccessAutoView;
    }

    public void setUsingSuccessAutoView(boolean usingSuccessAutoView) {
        this.usingSuccessAutoView = usingSuccessAutoView;
    }

    public AutoAdminToAddOrEditFeature getFeature() {
        return this.autoAdminToAddOrEditFeature;
    }

    public void setFeature(AutoAdminToAddOrEditFeature autoAdminToAddOrEditFeature) {
        this.autoAdminToAddOrEditFeature = autoAdminToAddOrEditFeature;
    }

    @FunctionalInterface
    public interface Callback<T extends BaseEntity> {
        void call(T data);
    }

}
