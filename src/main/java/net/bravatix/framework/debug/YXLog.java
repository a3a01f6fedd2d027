/*
 * Wraps android.util.Log so that each level writes only when Config.mIsDebug or the mLog flag is
 * true. The b method logs at verbose level under its own BLOG switch.
 */
package net.bravatix.framework.debug;

import android.util.Log;

import net.bravatix.common.Config;

/**
 * 调试用的日志输出类
 */

public class YXLog {

    private static final boolean LOG = Config.mIsDebug; // 打印代码开关的设置
    private static final boolean BLOG = Config.mIsDebug;
    /**
     * Nothing in this class sets this flag, so output here follows Config.mIsDebug alone.
     */
    private static boolean mLog = false;

    public static void init() {
    }

    public static void v(String tag, String msg) {
        if (LOG || mLog) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG || mLog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG || mLog) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG || mLog) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG || mLog) {
            Log.e(tag, msg);
        }
    }

    /**
     * BLOG is read from the same Config field as LOG, so b behaves like v.
     */
    public static void b(String tag, String msg) {
        if (BLOG || mLog) {
            Log.v(tag, msg);
        }
    }
}
