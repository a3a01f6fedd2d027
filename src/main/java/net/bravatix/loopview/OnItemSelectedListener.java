/*
 * One-method callback contract; implementers receive an int index through onItemSelected.
 */
package net.bravatix.loopview;

/**
 * 当条目选中的时候回调的监听器
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
