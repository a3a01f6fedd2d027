/*
 * Two no-argument callbacks: one to refresh, one to load more.
 */
package com.example.sweet_xue.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces;

public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
