/*
 * A property editor that turns empty input into null. By default it also does this for
 * whitespace-only input; with ignoreBlank false, only the exact empty string becomes null.
 */
package com.ixvovio.support.util.component;

import com.ixvovio.support.util.StringUtil;

import java.beans.PropertyEditorSupport;

/**
 * 字符串编辑器,用于将空字符串(或空白字符串)转为null
 */
public class CustomStringEditor extends PropertyEditorSupport {

    private boolean ignoreBlank;

    /**
     * The no-argument constructor treats blank text, such as "   ", as null.
     */
    public CustomStringEditor() {
        this.ignoreBlank = true;
    }

    public CustomStringEditor(boolean ignoreBlank) {
        this.ignoreBlank = ignoreBlank;
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        if (ignoreBlank) {
            if (StringUtil.isBlank(text)) {
                setValue(null);
                return;
            }
        } else {
            // With ignoreBlank false, "   " is kept as is and only "" becomes null.
            if ("".equals(text)) {
                setValue(null);
                return;
            }
        }
        setValue(text);
    }

    @Override
    public String getAsText() {
        String text = (String) getValue();
        if (text == null) {
            // A null value is shown as "", so it round-trips to null.
            return "";
        }
        return text;
    }

}
