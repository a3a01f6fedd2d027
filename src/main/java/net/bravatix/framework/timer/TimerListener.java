/*
 * Callback interface for Timer; Timer passes itself as arg when the delay ends.
 */
package net.bravatix.framework.timer;

/**
 * 定时器监听器，时间到时在主线程回调
 */
public interface TimerListener {
    void onPeriod(Object arg);
}
