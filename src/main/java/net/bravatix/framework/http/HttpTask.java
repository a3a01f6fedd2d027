/*
 * Runs one HTTP request on a background thread through HttpRequest.doHttpRequest and sends the
 * response bytes to a Handler: what=1 with the byte[] when it is non-null, otherwise what=2 with
 * null. After cancellation no message is sent.
 */
package net.bravatix.framework.http;

import android.os.AsyncTask;
import android.os.Handler;

import java.util.HashMap;

/**
 * 字节数组类型的http异步任务，用法同HttpTaskByString，what=1时obj为byte[]。
 */
public class HttpTask extends AsyncTask<Object, Void, byte[]> {
    private Handler mHandler;

    public HttpTask(Handler handler) {
        mHandler = handler;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected byte[] doInBackground(Object... params) {
        // The arguments are positional: a HashMap, a String and two Integers. A missing or wrongly
        // typed argument throws here.
        return HttpRequest.doHttpRequest((HashMap<String, String>) params[0], (String) params[1],
                (Integer) params[2], (Integer) params[3]);
    }

    @Override
    protected void onPostExecute(byte[] result) {
        if (mHandler != null) {
            mHandler.obtainMessage(result != null ? 1 : 2, result).sendToTarget();
        }
    }

    /**
     * 取消后不再通知
     */
    @Override
    protected void onCancelled() {
        mHandler = null;
    }
}
