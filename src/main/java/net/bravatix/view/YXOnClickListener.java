/*
 * Forwards each View click unchanged to onNewClick, so subclasses implement that method instead of
 * onClick.
 */
package net.bravatix.view;

import android.view.View;

/**
 * 点击监听，子类实现onNewClick
 */
public abstract class YXOnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onNewClick(v);
    }

    public abstract void onNewClick(View v);
}
