/*
 * Single callback given the list position, the SwipeMenu and an index for the clicked item.
 */
package com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.interfaces;

import com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;

/**
 * Menu item click listener
 */
public interface OnMenuItemClickListener {

    void onMenuItemClick(int position, SwipeMenu menu, int index);

}
