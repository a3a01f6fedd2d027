/*
 * Adds one callback, given a View, to the standard list scroll listener.
 */
package com.example.sweet_xue.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces;

import android.view.View;
import android.widget.AbsListView;

public interface OnXScrollListener extends AbsListView.OnScrollListener {

    void onXScrolling(View view);
}
