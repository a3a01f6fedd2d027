/*
 * Static helpers: regex checks for email and mobile numbers, MD5 delegated to GpsUtils, a single
 * shared progress dialog and version data from the PackageManager. The dialog lives in a static
 * field, so only one is tracked at a time, and showProgress closes the previous one first.
 */
package net.bravatix.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.regex.Pattern;

import net.bravatix.framework.utils.GpsUtils;
import net.bravatix.view.CustomProgressDialog;

/**
 * 通用工具类：格式校验、MD5、加载框、版本信息
 */
public class Utils {

    /** showProgress 打开的加载框，dismissProgress 关闭它 */
    private static CustomProgressDialog mProgress;

    /**
     * 校验邮箱格式
     */
    public static boolean validateEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /**
     * 校验手机号：11 位，以 13~19 开头
     */
    public static boolean isMobileNO(String mobile) {
        // Accepts exactly 11 digits where the first is 1 and the second is 3 to 9: 13800000000
        // passes and 12000000000 fails.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 小写十六进制 MD5
     */
    public static String getMD5(String str) {
        return GpsUtils.getMD5(str);
    }

    /**
     * 显示加载框，之前的加载框先关闭
     */
    public static void showProgress(String msg, Context context) {
        dismissProgress();
        mProgress = new CustomProgressDialog(context, msg, 0);
        mProgress.setCancelable(false);
        mProgress.show();
    }

    public static void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the reference is dropped
        // either way.
        mProgress = null;
    }

    /**
     * 当前版本名，取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 当前版本号（versionCode），取不到时为 0
     */
    public static int getVersionNum(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
