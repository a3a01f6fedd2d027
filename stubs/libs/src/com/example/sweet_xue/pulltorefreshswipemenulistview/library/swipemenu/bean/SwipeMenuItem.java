/*
 * Stand-in for the outside swipe-menu pull-to-refresh list library, written for this project.
 */
package com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its icon, background and width in px.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private int mIcon;
    private Drawable mBackground;
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setIcon(int resId) {
        mIcon = resId;
    }

    public Drawable getIcon() {
        return mIcon == 0 ? null : mContext.getResources().getDrawable(mIcon);
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }
}
