/*
 * Stand-in for the outside swipe-menu pull-to-refresh list library, written for this project.
 */
package com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeItemClickListener;

import java.util.List;

/**
 * Shows a menu's items side by side; a tap on item i calls the listener with index i.
 */
public class SwipeMenuView extends LinearLayout {

    public SwipeMenuView(final SwipeMenu menu, final OnSwipeItemClickListener listener) {
        super(menu.getContext());
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            SwipeMenuItem item = items.get(i);
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setImageDrawable(item.getIcon());
            view.setBackground(item.getBackground());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(SwipeMenuView.this, menu, index);
                }
            });
            addView(view, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
    }
}
