package com.ixvovio.support.util;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * 日志
 */
public class Log {

    /**
     * Shared logger named "common_log", used by the overloads that take no logger name.
     */
    private static final Logger LOG;

    static {
        LOG = LogManager.getLogger("common_log");
    }

    /**
     * 严重错误 主要针对那些让系统崩溃并终止运行的错误。
     *
     * @param msg 日志信息
     */
    public static void fatal(String msg) {
        // The caller prefix is built even when this level is switched off.
        LOG.fatal(getPrifex() + msg);
    }

    /**
     * 严重错误 主要针对那些让系统崩溃并终止运行的错误。
     *
     * @param msg 日志信息
     * @param t 异常信息
     */
    public static void fatal(String msg, Throwable t) {
        LOG.fatal(getPrifex() + msg, t);
    }

    /**
     * 严重错误 主要针对那些让系统崩溃并终止运行的错误。
     *
     * @param logName 日志名称
     * @param msg 日志信息
     */
    public static void fatal(String logName, String msg) {
        // The named logger is looked up again on every call.
        LogManager.getLogger(logName).fatal(getPrifex() + msg);
    }

    /**
     * 严重错误 主要针对那些让系统崩溃并终止运行的错误。
     *
     * @param logName 日志名称
     * @param msg 日志信息
     * @param t 异常信息
     */
    public static void fatal(String logName, String msg, Throwable t) {
        LogManager.getLogger(logName).fatal(getPrifex() + msg, t);
    }

    /**
     * 错误 主要用来处理一些不需要立即终止的错误。
     *
     * @param msg 日志信息
     */
    public static void error(String msg) {
        LOG.error(getPrifex() + msg);
    }

    /**
     * 错误 主要用来处理一些不需要立即终止的错误。
     *
     * @param msg 日志信息
     * @param t 异常信息
     */
    public static void error(String msg, Throwable t) {
        LOG.error(getPrifex() + msg, t);
    }

    /**
     * 错误 主要用来处理一些不需要立即终止的错误。
     *
     * @param logName 日志名称
     * @param msg 日志信息
     */
    public static void error(String logName, String msg) {
        LogManager.getLogger(logName).error(getPrifex() + msg);
    }

    /**
     * 错误 主要用来处理一些不需要立即终止的错误。
     *
     * @param logName 日志名称
     * @param msg 日志信息
     * @param t 异常信息
     */
    public static void error(String logName, String msg, Throwable t) {
        LogManager.getLogger(logName).error(getPrifex() + msg, t);
    }

    /**
     * 警告 主要用来处理需要积极采取预防策略的一些警告消息。
     *
     * @param msg 日志信息
     */
    public static void warn(String msg) {
        LOG.warn(getPrifex() + msg);
    }

    /**
     * 警告 主要用来处理需要积极采取预防策略的一些警告消息。
     *
     * @param msg 日志信息
     * @param t 异常信息
     */
    public static void warn(String msg, Throwable t) {
        LOG.warn(getPrifex() + msg, t);
    }

    /**
     * 警告 主要用来处理需要积极采取预防策略的一些警告消息。
     *
     * @param logName 日志名称
     * @param msg 日志信息
     */
    public static void warn(String logName, String msg) {
        LogManager.getLogger(logName).warn(getPrifex() + msg);
    }

    /**
     * 警告 主要用来处理需要积极采取预防策略的一些警告消息。
     *
     * @param logName 日志名称
     * @param msg 日志信息
     * @param t 异常信息
     */
    public static void warn(String logName, String msg, Throwable t) {
        LogManager.getLogger(logName).warn(getPrifex() + msg, t);
    }

    /**
     * 信息 主要用来记录系统运行过程中的状态数据。
     *
     * @param msg 日志信息
     */
    public static void info(String msg) {
        LOG.info(getPrifex() + msg);
    }

    /**
     * 信息 主要用来记录系统运行过程中的状态数据。
     *
     * @param msg 日志信息
     * @param t 异常信息
     */
    public static void info(String msg, Throwable t) {
        LOG.info(getPrifex() + msg, t);
    }

    /**
     * 信息 主要用来记录系统运行过程中的状态数据。
     *
     * @param logName 日志名称
     * @param msg 日志信息
     */
    public static void info(String logName, String msg) {
        LogManager.getLogger(logName).info(getPrifex() + msg);
    }

    /**
     * 信息 主要用来记录系统运行过程中的状态数据。
     *
     * @param logName 日志名称
     * @param msg 日志信息
     * @param t 异常信息
     */
    public static void info(String logName, String msg, Throwable t) {
        LogManager.getLogger(logName).info(getPrifex() + msg, t);
    }

    /**
     * 调试 调试日志，它对调试应用程序最有价值。
     *
     * @param msg 日志信息
     */
    public static void debug(String msg) {
        LOG.debug(getPrifex() + msg);
    }

    /**
     * 调试 调试日志，它对调试应用程序最有价值。
     *
     * @param msg 日志信息
     * @param t 异常信息
     */
    public static void debug(String msg, Throwable t) {
        LOG.debug(getPrifex() + msg, t);
    }

    /**
     * 调试 调试日志，它对调试应用程序最有价值。
     *
     * @param logName 日志名称
     * @param msg 日志信息
     */
    public static void debug(String logName, String msg) {
        LogManager.getLogger(logName).debug(getPrifex() + msg);
    }

    /**
     * 调试 调试日志，它对调试应用程序最有价值。
     *
     * @param logName 日志名称
     * @param msg 日志信息
     * @param t 异常信息
     */
    public static void debug(String logName, String msg, Throwable t) {
        LogManager.getLogger(logName).debug(getPrifex() + msg, t);
    }

    /**
     * Builds a "[class.method line]" prefix, followed by a newline, that names the code calling
     * the public Log method.
     */
    private static String getPrifex() {
        // Index 3 skips getStackTrace, getPrifex and the Log method itself, landing on the caller.
        // Calling this through one more wrapper method would report the wrong place.
        StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
        return "[" + ste.getClassName() + "." + ste.getMethodName() + " " + ste.getLineNumber() + "]" + "\n";
    }
}
