/*
 * Single-method callback contract that receives a boolean saying whether a window has focus.
 */
package net.bravatix.interf;

public interface IOnFocusListenable {
    public void onWindowFocusChanged(boolean hasFocus);
}
