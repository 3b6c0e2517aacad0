/*
 * Wraps Apache Commons Lang string helpers. It adds template formatting, splitting that drops
 * blank tokens, dash-free UUID text, HTML-to-text conversion through jsoup, and width measuring
 * and truncation in which any char above 255 counts as two.
 */
package com.ixvovio.support.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * Matches ${n} placeholders, where n is one or more decimal digits; group 1 holds the index.
     */
    private static final Pattern FORMAT_PATTERN = Pattern.compile("\\$\\{(\\d+)\\}");

    public static boolean isBlank(String str) {
        return StringUtils.isBlank(str);
    }

    public static boolean isNotBlank(String str) {
        return StringUtils.isNotBlank(str);
    }

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean equals(String str1, String str2) {
        return StringUtils.equals(str1, str2);
    }

    public static String uncapitalize(String str) {
        return StringUtils.uncapitalize(str);
    }

    public static String trimToNull(String str) {
        return StringUtils.trimToNull(str);
    }

    /**
     * 截取字符串，超出长度的下标按字符串长度处理
     */
    public static String substring(String str, int start, int end) {
        // Commons substring returns null for null input and counts negative indexes from the end,
        // so substring("abcde", -3, 5) gives cde.
        return StringUtils.substring(str, start, end);
    }

    /**
     * 按分隔符（非正则）拆分，保留空项；null返回空数组
     */
    public static String[] split(String str, String separator) {
        if (str == null) {
            return new String[0];
        }
        // Consecutive separators produce empty tokens, so a,,b split on a comma gives [a, , b]; an
        // empty string yields an empty array.
        return StringUtils.splitByWholeSeparatorPreserveAllTokens(str, separator);
    }

    /**
     * 按分隔符（非正则）拆分，每项去除前后空白，并去除空白项
     */
    public static String[] splitNoBlank(String str, String separator) {
        return splitNoBlankToList(str, separator).toArray(new String[0]);
    }

    /**
     * 同splitNoBlank，返回可修改的List
     */
    public static List<String> splitNoBlankToList(String str, String separator) {
        List<String> list = new ArrayList<>();
        // Tokens are trimmed only after the blank check, so " a , ,b" split on a comma gives [a,
        // b].
        for (String s : split(str, separator)) {
            if (isNotBlank(s)) {
                list.add(s.trim());
            }
        }
        return list;
    }

    public static String join(Object[] array, String separator) {
        return StringUtils.join(array, separator);
    }

    public static String join(Collection<?> collection, String separator) {
        return StringUtils.join(collection, separator);
    }

    /**
     * 以参数依次替换模板中的${0}、${1}等占位符，下标超出参数个数的占位符保持原样
     */
    public static String format(String template, Object... args) {
        Matcher matcher = FORMAT_PATTERN.matcher(template);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            int index = Integer.parseInt(matcher.group(1));
            // A null argument becomes the text null, so format("${0}-${2}", "x") gives x-${2}, and
            // format("${0}", (Object) null) gives null as text.
            String replacement = index < args.length ? String.valueOf(args[index]) : matcher.group();
            // quoteReplacement keeps $ and backslash characters in arguments from being read as
            // group references by appendReplacement.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 不带减号的UUID
     */
    public static String getUUIDNotMinusSign() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * HTML转为纯文本
     */
    public static String html2Text(String html) {
        if (html == null) {
            return null;
        }
        return Jsoup.parse(html).text();
    }

    /**
     * 半角长度：全角字符（编码大于255）按2计算，其余按1计算
     */
    public static int getDbcLength(String str) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // str must be non-null; ab中 measures 1 + 1 + 2 = 4.
            length += str.charAt(i) > 255 ? 2 : 1;
        }
        return length;
    }

    /**
     * 从左截取半角长度不超过length的字符串
     */
    public static String dbcLeft(String str, int length) {
        // The cut falls before the character that would push the width past length, so a wide
        // character is never half-included. dbcLeft("ab中文", 3) returns ab, and any length below 1
        // returns an empty string.
        int current = 0;
        for (int i = 0; i < str.length(); i++) {
            current += str.charAt(i) > 255 ? 2 : 1;
            if (current > length) {
                return str.substring(0, i);
            }
        }
        return str;
    }
}
