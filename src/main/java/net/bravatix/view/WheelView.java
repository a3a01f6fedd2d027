/*
 * Declares only the two-argument constructor used when inflating from XML, and adds no drawing or
 * state of its own.
 */
package net.bravatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件。OnWheelChangedListener 和 OnWheelScrollListener 以它为参数类型，
 * 但没有界面使用它，也没有调用它的成员，所以这里只是一个普通的 View。
 */
public class WheelView extends View {
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
