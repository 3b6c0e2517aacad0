/*
 * A property editor that turns text into java.util.Date and back. It uses the fixed pattern when
 * one was given, and otherwise DateUtil's smart parsing and default format; blank text maps to
 * null.
 */
package com.ixvovio.support.util.component;

import com.ixvovio.support.exception.ConvertException;
import com.ixvovio.support.util.DateUtil;
import com.ixvovio.support.util.StringUtil;

import java.beans.PropertyEditorSupport;
import java.util.Date;

/**
 * 将日期字符串转为java.util.Date对象
 */
public class CustomDateTimeEditor extends PropertyEditorSupport {

    private String pattern;

    public CustomDateTimeEditor() {
    }

    public CustomDateTimeEditor(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        // Blank or whitespace-only input clears the value instead of failing to parse.
        if (StringUtil.isBlank(text)) {
            setValue(null);
            return;
        }
        Date date;
        if (pattern != null) {
            // When parsing with a pattern, any failure is left to DateUtil.parse and is not
            // null-checked here.
            date = DateUtil.parse(text, pattern);
        }else{
            date = DateUtil.smartParse(text);
            // smartParse returns null for text it cannot recognise, and that null is turned into a
            // ConvertException.
            if (date == null) {
                throw new ConvertException("解析字符串[" + text + "]到Date时出错");
            }
        }
        setValue(date);
    }

    @Override
    public String getAsText() {
        Date date = (Date) getValue();
        if (date == null) {
            // A null date is shown as an empty string, which setAsText turns back into null.
            return "";
        }
        if (pattern != null) {
            return DateUtil.format(date, pattern);
        } else {
            return DateUtil.format(date);
        }
    }
}
