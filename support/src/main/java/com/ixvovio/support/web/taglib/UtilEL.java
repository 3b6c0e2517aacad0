/*
 * Static helpers for JSP expressions covering joining, enum aliases, rounding, regex replacement,
 * truncation with a suffix, title attributes for long text and date formatting. The truncation and
 * date helpers accept null and return null or an empty string. join, replace and the title helpers
 * call methods on their argument directly, so they need non-null input.
 */
package com.ixvovio.support.web.taglib;

import com.ixvovio.support.util.DateUtil;
import com.ixvovio.support.util.EnumUtil;
import com.ixvovio.support.util.StringUtil;

import java.util.Collection;
import java.util.Date;

/**
 * 一些帮助性方法
 */
public class UtilEL {
	
	public static String join(Object o, String separator) {
		// Arrays go to the array join. Anything else is cast to Collection, so a value of another
		// type fails with ClassCastException.
		if (o.getClass().isArray()) {
			return StringUtil.join((Object[])o, separator);
		} else {
			return StringUtil.join((Collection<?>)o, separator);
		}
	}
	
	public static String enumAlias(Enum<?> e) {
		if (e == null) {
			return null;
		}
		
		return EnumUtil.getAlias(e);
	}
	
	/**
	 * Example: ceil(2.1) is 3 and floor(-2.1) is -3, both narrowed to int.
	 */
	public static int ceil(double num) {
		return (int)Math.ceil(num);
	}
	
	public static int floor(double num) {
		return (int)Math.floor(num);
	}
	
	public static String replace(String str, String regex, String replacement) {
		// Both regex and replacement follow String.replaceAll rules, so $ and backslash in the
		// replacement must be escaped to appear literally.
		return str.replaceAll(regex, replacement);
	}
	
	public static String html2Text(String html) {
		return StringUtil.html2Text(html);
	}
	
	/**
	 * 截取字符串 
	 * @param str 字符串
	 * @param length 截取长度
	 * @return 截取后的字符串
	 */
	public static String sub(String str, int length) {
		return subDot(str, length, "...");
	}
	
	/**
	 * 截取半角字符串
	 * @param str 字符串
	 * @param length 截取长度
	 * @return 截取后的字符串
	 */
	public static String subDbc(String str, int length) {
		return subDbcDot(str, length, "...");
	}
	
	/**
	 * Example: subDot("abcdef", 4, "...") gives "abcd...". A string of length 4 or less comes back
	 * unchanged, so the suffix appears only when text was cut.
	 */
	public static String subDot(String str, int length, String dot) {
		if (str == null) {
			return null;
		} else if (str.length() <= length) {
			return str;
		} else {
			return str.substring(0, length) + dot;
		}
	}
	
	/**
	 * Length is measured with StringUtil.getDbcLength rather than the char count, and the cut uses
	 * dbcLeft with the same measure.
	 */
	public static String subDbcDot(String str, int length, String dot) {
		if (str == null) {
			return null;
		} else if (StringUtil.getDbcLength(str) > length) {
			return StringUtil.dbcLeft(str, length) + dot;
		} else {
			return str;
		}
	}
	
	/**
	 * 标签的Title
	 * @param str 字符串
	 * @param length 超过该长度时生成title
	 * @return title属性或空字符串
	 */
	public static String tagTitle(String str, int length) {
		// The result has leading and trailing spaces so it can go straight inside a start tag; the
		// full, escaped string becomes the title.
		if (str.length() > length) {
			return " title=\"" + escapeAttr(str) + "\" ";
		} else {
			return "";
		}
	}
	
	public static String tagDbcTitle(String str, int length) {
		if (StringUtil.getDbcLength(str) > length) {
			return " title=\"" + escapeAttr(str) + "\" ";
		} else {
			return "";
		}
	}
	
	/**
	 * Escapes the five characters that could end or break a quoted attribute. For example, say
	 * "hi" becomes say &quot;hi&quot;.
	 */
	private static String escapeAttr(String str) {
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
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
	
	public static String formatDate(Date date, String pattern) {
		if (date == null) return "";
		return DateUtil.format(date, pattern);
	}
	
	public static String smartFormat(Date date, String pattern) {
		if (date == null) return "";
		// A blank pattern falls back to DateUtil's one-argument smartFormat.
		return StringUtil.isBlank(pattern) 
				? DateUtil.smartFormat(date) : DateUtil.smartFormat(date, pattern);
	}
	
}
