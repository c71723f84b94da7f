/*
 * Wraps android.util.Log with a tag chosen per instance. Instances from log2File also append each
 * message to a file in the app's files directory. File output needs GlobalContext to hold a
 * context; otherwise messages reach only logcat.
 */
package com.iflytek.pay.ubp.commonutils.log;

import android.content.Context;
import android.util.Log;

import com.iflytek.pay.ubp.commonutils.GlobalContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 日志工具，log2File 的日志同时追加到应用 files 目录下的日志文件
 */
public class Logger {
    // 默认 tag，GlobalContext.setAppInstance 时设为应用包名
    public static String tag = "UBP";
    // 是否输出 http 日志
    public static boolean logFlag = false;

    private static final String LOG_FILE = "ubp.log";

    private final String logTag;
    private final boolean toFile;

    private Logger(String logTag, boolean toFile) {
        this.logTag = logTag;
        this.toFile = toFile;
    }

    public static Logger log() {
        // Reads the static tag at the time of the call, so a Logger created before tag changes
        // keeps the old tag.
        return new Logger(tag, false);
    }

    public static Logger log2File(String tag) {
        return new Logger(tag, true);
    }

    public static Logger logByTag(String tag) {
        return new Logger(tag, false);
    }

    public void d(String msg) {
        Log.d(logTag, msg);
        write("D", msg);
    }

    public void e(String msg) {
        Log.e(logTag, msg);
        write("E", msg);
    }

    public void i(String msg) {
        Log.i(logTag, msg);
        write("I", msg);
    }

    private void write(String level, String msg) {
        Context context = GlobalContext.globalContext();
        if (!toFile || null == context) {
            return;
        }
        // Opens the file in append mode for each message and writes one line shaped like "D/tag:
        // msg".
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), LOG_FILE), true)) {
            writer.write(level + "/" + logTag + ": " + msg + "\n");
        } catch (IOException e) {
            // A failed write goes to logcat only and never reaches the caller.
            Log.e(logTag, "log2File failed", e);
        }
    }
}
