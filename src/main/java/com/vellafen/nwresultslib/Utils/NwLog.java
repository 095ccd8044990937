/*
 * Wraps android.util.Log behind a process-wide on/off switch and a minimum priority, both kept in
 * static fields that every caller shares. The one-argument and format forms of d, i, w and e pass
 * their text on to the two-argument (tag, message) form. The two- and three-argument forms forward
 * to Log only when logging is enabled and the threshold is at or below the matching Log priority;
 * otherwise they return 0 instead of Log's result. Nothing is logged until setLogEnabled(true) is
 * called.
 */
package com.vellafen.nwresultslib.Utils;

import android.util.Log;

import com.vellafen.nwresultslib.NwResultsLibConstants;

/**
 * Logging utility, logging disabled by default.
 */
public class NwLog {

    static private boolean logEnabled = false;
    /**
     * Threshold compared with Log.DEBUG, Log.INFO, Log.WARN and Log.ERROR; for example, with
     * Log.WARN set, w and e reach Log while d and i return 0.
     */
    static private int logLevel = NwResultsLibConstants.NwLogLevel.NwLogLevelError.GetValue();
    static private String nwLogTag = "NwLog";

    static public void setLogEnabled(boolean value) {
        logEnabled = value;
    }

    static public void  setLogLevel(int value){
        logLevel = value;
    }

    static public void setLogTag(String logT){
        nwLogTag = logT;
    }

    /**
     * Consults Android's per-tag setting at DEBUG only, ignoring logEnabled and logLevel.
     */
    static public boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    static public int d(String message) {
            return d(nwLogTag, message);
    }

    /**
     * With exactly two String arguments Java binds d(logTag, message) instead of this varargs
     * form, so the first string becomes the tag and no formatting happens.
     */
    static public int d(String format, Object... params) {
        return d(String.format(format, params));
    }

    /**
     * The throwable is handed to Log so its stack trace is logged with the message.
     */
    static public int d(String logTag, String message, Throwable throwable) {
        int returnValue = 0;
        if (logEnabled  && (logLevel <= Log.DEBUG))
            returnValue = Log.d(logTag, message, throwable);
        return returnValue;
    }

    static public int d(String logTag, String message) {
        int returnValue = 0;
        if (logEnabled  && (logLevel <= Log.DEBUG))
         returnValue = Log.d(logTag, message);
        return returnValue;
    }

    static public int e(String message) {
        return e(nwLogTag, message);
    }

    static public int e(String format, Object... params) {
        return e(String.format(format, params));
    }

    static public int e(String logTag, String message, Throwable throwable) {
        int returnValue = 0;
        if (logEnabled  && (logLevel <= Log.ERROR))
            returnValue = Log.e(logTag, message, throwable);
        return returnValue;
    }

    static public int e(String logTag, String message) {
        int returnValue = 0;
        if (logEnabled  && (logLevel <= Log.ERROR))
            returnValue = Log.e(logTag, message);
        return returnValue;
    }

    static public int i(String message) {
        return i(nwLogTag, message);
    }

    static public int i(String format, Object... params) {
        return i(String.format(format, params));
    }

    static public int i(String logTag, String message, Throwable throwable) {
        int returnValue = 0;
        if (logEnabled  && (logLevel <= Log.INFO))
            returnValue =  Log.i(logTag, message, throwable);
        return returnValue;
    }

    static public int i(String logTag, String message) {
        int returnValue = 0;
        if (logEnabled  && (logLevel <= Log.INFO))
            returnValue = Log.i(logTag, message);
        return returnValue;
    }

    static public int w(String message) {
        return w(nwLogTag, message);
    }

    static public int w(String format, Object... params) {
        return w(String.format(format, params));
    }

    static public int w(String logTag, String message, Throwable throwable) {
        int returnValue = 0;
        if (logEnabled  && (logLevel <= Log.WARN))
            returnValue = Log.w(logTag, message, throwable);
        return returnValue;
    }

    static public int w(String logTag, String message) {
        int returnValue = 0;
        if (logEnabled  && (logLevel <= Log.WARN))
            returnValue = Log.w(logTag, message);
        return returnValue;
    }

    /**
     * True exactly when the matching d, i, w or e call would reach Log, so callers can skip
     * building costly messages.
     */
    static public boolean isLogLevelEnabled(int level) {
            return (logEnabled && (logLevel <= level));
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
