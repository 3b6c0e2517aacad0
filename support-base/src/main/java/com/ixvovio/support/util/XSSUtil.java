/*
 * Offers two treatments for text bound for HTML. process escapes the five markup-significant
 * characters so the text shows literally. cleanHTML keeps markup but filters it through jsoup's
 * relaxed safelist.
 */
package com.ixvovio.support.util;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

/**
 * XSS处理工具类
 */
public class XSSUtil {

    /**
     * 转义HTML特殊字符，使文本原样显示而不被解析
     */
    public static String process(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (char c : value.toCharArray()) {
            // Each input char is handled once, so escaping is not idempotent: running the result
            // through again turns &lt; into &amp;lt;.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 保留安全的HTML标签与属性，去除脚本、事件属性等
     */
    public static String cleanHTML(String value) {
        if (value == null) {
            return null;
        }
        return Jsoup.clean(value, Safelist.relaxed());
    }
}
