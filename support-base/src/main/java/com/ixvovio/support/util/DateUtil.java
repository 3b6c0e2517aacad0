/*
 * Formats and parses java.util.Date values with SimpleDateFormat, building a new formatter on
 * every call because SimpleDateFormat holds mutable state and is not thread-safe. parse is the
 * strict single-pattern parser and throws ConvertException on failure. smartParse picks a pattern
 * by matching the trimmed input against SMART_PATTERNS, delegates to parse and turns any failure
 * into null. smartFormat describes recent past times relative to now and falls back to format for
 * older or future times.
 */
package com.ixvovio.support.util;

import com.ixvovio.support.exception.ConvertException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

    // 默认日期格式
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    // smartParse按顺序匹配的格式：正则与对应的日期格式
    private static final String[][] SMART_PATTERNS = {
            {"^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}\\.\\d{1,3}$", "yyyy-MM-dd HH:mm:ss.SSS"},
            {"^\\d{4}-\\d{1,2}-\\d{1,2}[ T]\\d{1,2}:\\d{1,2}:\\d{1,2}$", "yyyy-MM-dd HH:mm:ss"},
            {"^\\d{4}-\\d{1,2}-\\d{1,2}[ T]\\d{1,2}:\\d{1,2}$", "yyyy-MM-dd HH:mm"},
            {"^\\d{4}-\\d{1,2}-\\d{1,2}$", "yyyy-MM-dd"},
            {"^\\d{4}-\\d{1,2}$", "yyyy-MM"},
            {"^\\d{4}/\\d{1,2}/\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}$", "yyyy/MM/dd HH:mm:ss"},
            {"^\\d{4}/\\d{1,2}/\\d{1,2} \\d{1,2}:\\d{1,2}$", "yyyy/MM/dd HH:mm"},
            {"^\\d{4}/\\d{1,2}/\\d{1,2}$", "yyyy/MM/dd"},
            {"^\\d{4}年\\d{1,2}月\\d{1,2}日$", "yyyy年MM月dd日"},
            {"^\\d{14}$", "yyyyMMddHHmmss"},
            {"^\\d{8}$", "yyyyMMdd"},
            {"^\\d{1,2}:\\d{1,2}:\\d{1,2}$", "HH:mm:ss"},
            {"^\\d{1,2}:\\d{1,2}$", "HH:mm"},
    };

    public static Date now() {
        return new Date();
    }

    public static String nowStr() {
        return format(now());
    }

    public static String format(Date date) {
        return format(date, DEFAULT_PATTERN);
    }

    public static String format(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 按与当前时间的间隔格式化：一分钟内为“刚刚”，一小时内为“N分钟前”，一天内为“N小时前”，其余按默认格式
     */
    public static String smartFormat(Date date) {
        return smartFormat(date, DEFAULT_PATTERN);
    }

    /**
     * 按与当前时间的间隔格式化，超过一天的按指定格式
     */
    public static String smartFormat(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        long diff = now().getTime() - date.getTime();
        // diff is the age in milliseconds, so a future date has a negative diff, fails every guard
        // and is formatted normally. The divisions truncate: 150000 ms gives 2分钟前, and three and a
        // half hours gives 3小时前.
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff >= 0 && diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return format(date, pattern);
    }

    /**
     * 按指定格式解析，不符合格式时抛出ConvertException
     */
    public static Date parse(String str, String pattern) {
        if (str == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Non-lenient parsing rejects out-of-range fields, such as month 13 or day 30 in February,
        // instead of rolling them over.
        sdf.setLenient(false);
        try {
            // SimpleDateFormat.parse(String) ignores text left after the pattern, so the
            // strictness about extra characters comes from smartParse's anchored regexes, not from
            // this call.
            return sdf.parse(str.trim());
        } catch (ParseException e) {
            throw new ConvertException("按格式[" + pattern + "]解析[" + str + "]到Date时出错", e);
        }
    }

    /**
     * 由10位（秒）时间戳得到时间，与timestamp10对应
     */
    public static Date parse(long timestamp10) {
        // Round-tripping through timestamp10 drops the milliseconds: 12999 ms becomes 12, and 12
        // comes back as 12000 ms.
        return new Date(timestamp10 * 1000L);
    }

    /**
     * 识别表单常见的日期格式并解析，无法识别时返回null
     */
    public static Date smartParse(String str) {
        if (str == null) {
            return null;
        }
        String s = str.trim();
        for (String[] p : SMART_PATTERNS) {
            // The first matching regex decides the format; every regex is anchored, so a string
            // that matches none returns null without any parse attempt.
            if (s.matches(p[0])) {
                try {
                    // T is replaced only after the match, so the two patterns that accept T are
                    // parsed with their space-separated format. Time-only inputs get the
                    // formatter's default epoch day.
                    return parse(s.replace('T', ' '), p[1]);
                } catch (ConvertException e) {
                    // A string that has the right shape but invalid values, such as month 13, is
                    // rejected by the strict parse and reported as null instead of an exception.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 10位（秒）时间戳
     */
    public static long timestamp10(Date date) {
        // date must be non-null, and the integer division truncates the milliseconds.
        return date.getTime() / 1000L;
    }

    /**
     * 在时间上加减指定字段的数量，返回新的时间
     *
     * @param calendarField Calendar的字段，如Calendar.MILLISECOND
     */
    public static Date interval(Date date, int calendarField, int amount) {
        // Calendar applies the default time zone, so field arithmetic follows local calendar
        // rules; a negative amount subtracts, and the input Date is left unchanged.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(calendarField, amount);
        return c.getTime();
    }

    public static int compare(Date d1, Date d2) {
        // Both arguments must be non-null; the result is negative, zero or positive as d1 is
        // before, equal to or after d2.
        return d1.compareTo(d2);
    }
}
