/*
 * One-shot timer that posts a Runnable to a main-thread Handler. start cancels any pending run
 * first, so only the latest start fires. mRunning is true from start until the callback runs or
 * stop is called.
 */
package net.bravatix.framework.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * 单次定时器：start后经过指定毫秒在主线程回调一次onPeriod
 */
public class Timer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TimerListener mListener;
    private boolean mRunning = false;

    private final Runnable mTask = new Runnable() {
        @Override
        public void run() {
            // mRunning is cleared before the listener is called, so onPeriod can call start again
            // to re-arm the timer.
            mRunning = false;
            if (mListener != null) {
                mListener.onPeriod(Timer.this);
            }
        }
    };

    public void start(int ms, TimerListener listener) {
        stop();
        mListener = listener;
        mRunning = true;
        mHandler.postDelayed(mTask, ms);
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void stop() {
        mHandler.removeCallbacks(mTask);
        mRunning = false;
    }
}
