/*
 * Configures the list-page flow: an error message with an optional string result, whether the list
 * feature is attached to the success result, and the feature whose table columns default to the
 * entity's properties.
 */
package com.ixvovio.support.util.component.crudcontro;

import com.ixvovio.support.model.dto.AutoAdminToListFeature;

public class ToListContext<T> implements MethodContext {

    /**
     * Consulted only when errorMsg is set; it is then wrapped as a view result.
     */
    private String returnValue;

    public static <S> ToListContext<S> Get() {
        return new ToListContext<>();
    }

    private boolean usingSuccessAutoView = true;

    /**
     * Left without table fields, it is filled with every entity property except id, createTime and
     * modifyTime.
     */
    private AutoAdminToListFeature autoAdminToListFeature = new AutoAdminToListFeature();

    private String errorMsg;

    @Override
    public String getReturnValue() {
        return returnValue;
    }

    public ToListContext<T> setReturnValue(String returnValue) {
        this.returnValue = returnValue;
        return this;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    public ToListContext<T> setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public boolean isUsingSuccessAutoView() {
        return usingSuccessAutoView;
    }

    public ToListContext<T> setUsingSuccessAutoView(boolean usingSuccessAutoView) {
        this.usingSuccessAutoView = usingSuccessAutoView;
        return this;
    }

    public AutoAdminToListFeature getFeature() {
        return autoAdminToListFeature;
    }

    public ToListContext<T> setFeature(AutoAdminToListFeature autoAdminToListFeature) {
        this.autoAdminToListFeature = autoAdminToListFeature;
        return this;
    }

}
