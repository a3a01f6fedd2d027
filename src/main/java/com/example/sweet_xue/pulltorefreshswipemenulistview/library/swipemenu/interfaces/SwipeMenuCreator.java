/*
 * Single void callback handed a SwipeMenu; implementers act on that menu in place.
 */
package com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.interfaces;

import com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
