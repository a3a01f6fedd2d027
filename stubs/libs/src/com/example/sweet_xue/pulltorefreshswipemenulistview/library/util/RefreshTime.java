/*
 * Stand-in for the outside swipe-menu pull-to-refresh list library, written for this project.
 */
package com.example.sweet_xue.pulltorefreshswipemenulistview.library.util;

import android.content.Context;

/**
 * The last refresh time shown in the list header, kept in SharedPreferences.
 */
public class RefreshTime {

    private static final String KEY = "refresh_time";

    public static String getRefreshTime(Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(KEY, "");
    }

    public static void setRefreshTime(Context context, String time) {
        context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().putString(KEY, time).apply();
    }
}
