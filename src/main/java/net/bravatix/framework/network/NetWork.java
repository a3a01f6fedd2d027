/*
 * Static helpers that read network state through the application context. getActiveNetworkInfo
 * feeds both getAPN and isNetWorkConnected. getCurrentAPNFromSetting instead queries the telephony
 * carriers provider for the preferred APN. A lookup that finds nothing yields "unknown" or false.
 */
package net.bravatix.framework.network;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import net.bravatix.EhubApplication;

/**
 * 网络状态
 */
public class NetWork {
    private static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) EhubApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the connectivity service is unavailable or no network is active; callers treat
        // null as not connected or "unknown".
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 当前接入点名称(小写)：wifi为"wifi"，移动网络为其APN，取不到时为"unknown"
     */
    public static String getAPN() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // A mobile network reports its APN name through getExtraInfo. A mobile network without
            // it, or any other network type, falls through to "unknown".
            if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getExtraInfo() != null) {
                return info.getExtraInfo().toLowerCase();
            }
        }
        return "unknown";
    }

    /**
     * 从系统设置中读取首选APN，取不到时为"unknown"
     */
    public static String getCurrentAPNFromSetting() {
        String apn = null;
        Cursor cur = null;
        try {
            // Any exception from the query is printed and leaves apn null, so the result becomes
            // "unknown". Only the first row's apn column is read, and the finally block closes the
            // cursor on every path.
            cur = EhubApplication.getAppContext().getContentResolver().query(PREFER_APN_URI, null, null, null, null);
            if (cur != null && cur.moveToFirst()) {
                apn = cur.getString(cur.getColumnIndex("apn"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return apn == null ? "unknown" : apn.toLowerCase();
    }

    /**
     * 是否已联网
     */
    public static boolean isNetWorkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
