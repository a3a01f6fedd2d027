/*
 * Caches the screen width in pixels in a static field, read from the context's display metrics.
 */
package net.bravatix.framework.hardware;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕信息，应用启动时初始化
 */
public class HardWare {
    private static int mScreenWidth;

    public static void initScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
    }

    /**
     * 屏幕宽度(像素)
     */
    public static int getScreenWidth() {
        // Returns 0 until initScreen has run.
        return mScreenWidth;
    }
}
