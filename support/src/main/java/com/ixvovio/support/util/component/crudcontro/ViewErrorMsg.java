/*
 * Carries the outcome of the page flows: a flag telling whether value is a view result or an error
 * text, plus optionally the list or form feature that goes with it.
 */
package com.ixvovio.support.util.component.crudcontro;

import com.ixvovio.support.model.dto.AutoAdminToAddOrEditFeature;
import com.ixvovio.support.model.dto.AutoAdminToListFeature;

/**
 * 自动MVC 返回视图错误信息
 *
 */
public class ViewErrorMsg {

    /**
     * True for the default "toList" and "toAddOrEdit" results and for strings a method supplied
     * with its error; false when value is the error message itself.
     */
    private boolean view;

    private String value;

    /**
     * Set only on successful list flows whose context left usingSuccessAutoView on; null
     * otherwise, like the form feature below.
     */
    private AutoAdminToListFeature autoAdminToListFeature;

    private AutoAdminToAddOrEditFeature autoAdminToAddOrEditFeature;

    public ViewErrorMsg(boolean view, String value) {
        this.view = view;
        this.value = value;
    }

    public AutoAdminToListFeature getAutoAdminToListFeature() {
        return autoAdminToListFeature;
    }

    public void setAutoAdminToListFeature(AutoAdminToListFeature autoAdminToListFeature) {
        this.autoAdminToListFeature = autoAdminToListFeature;
    }

    public AutoAdminToAddOrEditFeature getAutoAdminToAddOrEditFeature() {
        return autoAdminToAddOrEditFeature;
    }

    public void setAutoAdminToAddOrEditFeature(AutoAdminToAddOrEditFeature autoAdminToAddOrEditFeature) {
        this.autoAdminToAddOrEditFeature = autoAdminToAddOrEditFeature;
    }

    public boolean isView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
