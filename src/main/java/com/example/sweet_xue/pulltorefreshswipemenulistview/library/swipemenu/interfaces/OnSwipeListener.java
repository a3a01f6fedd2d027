/*
 * Two callbacks, each given the int position, bracketing a swipe.
 */
package com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.interfaces;

/**
 * Sliding listener
 */
public interface OnSwipeListener {

    void onSwipeStart(int position);

    void onSwipeEnd(int position);
}
