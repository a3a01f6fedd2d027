/*
 * Works like the byte-array task but returns the response as a String through
 * HttpRequest.doHttpRequestByString. The Handler gets what=1 with the text, or what=2 with null
 * when no text came back.
 */
package net.bravatix.framework.http;

import android.os.AsyncTask;
import android.os.Handler;

import java.util.HashMap;

/**
 * 字符串类型的http异步任务：execute(参数, 地址, 重发次数, 超时秒数)，
 * 完成后向Handler发送 what=1(应答字符串) 或 what=2(失败，obj为null)。
 */
public class HttpTaskByString extends AsyncTask<Object, Void, String> {
    private Handler mHandler;

    public HttpTaskByString(Handler handler) {
        mHandler = handler;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected String doInBackground(Object... params) {
        return HttpRequest.doHttpRequestByString((HashMap<String, String>) params[0], (String) params[1],
                (Integer) params[2], (Integer) params[3]);
    }

    @Override
    protected void onPostExecute(String result) {
        if (mHandler != null) {
            // An empty string is still non-null, so it is reported as success with what=1.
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
