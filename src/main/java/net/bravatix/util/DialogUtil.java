/*
 * Builds a title-less Dialog that shows the given view across the full screen width, pinned to the
 * bottom on a white background. It closes when the user touches outside it, and the caller still
 * has to show it.
 */
package net.bravatix.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 对话框工具类
 */
public class DialogUtil {

    /**
     * 底部菜单对话框：整屏宽，贴在屏幕底部，内容为 view，点外部关闭
     */
    public static Dialog getMenuDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must be called before setContentView, or Android throws.
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
