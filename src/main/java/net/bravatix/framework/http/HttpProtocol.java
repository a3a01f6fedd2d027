/*
 * Runs one HTTP request at a time per instance. doRequest starts an async string task whose reply
 * arrives as a Message on ProtocolStringHandler, and it also starts a Timer that fires after
 * mOverTime seconds. The reply handler records the result code, calls stopRequest, parses the data
 * on code 1 and passes the code and result to the Informer. The timer reports code 3 only while
 * mRunFlag is still set, so once stopRequest has run the timer stays silent. A code of 2 means the
 * reply failed to parse.
 */
package net.bravatix.framework.http;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import net.bravatix.common.Config;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.common.Parser;
import net.bravatix.framework.debug.YXLog;
import net.bravatix.framework.timer.Timer;
import net.bravatix.framework.timer.TimerListener;
import net.bravatix.framework.utils.GpsUtils;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;

/**
 * http请求实现，用于向服务器发送http请求，同时接收服务器响应的http数据。
 */
public class HttpProtocol {
    private static final String TAG = HttpProtocol.class.getSimpleName();

    /**
     * Set by each doRequest; while it is null, replies are reported with a null result object.
     */
    private Parser<? extends AppType> mParser = null;

    // 用于计算本次通信时长时间监视定时器
    private Timer mMonitorTmr = null;
    // 定时器监听器，用于监听时间间隔，由定时器管理器回调
    private TimerListener mMonitorListener = null;
    // 通知监听器，用于监听网络通讯结果(失败、异常应由消息机制回调，成功则可 由通噶监听器回调。)
    private Informer mInformer = null;
    // 设置通信超时时间，单位为秒
    private int mOverTime = 30;
    // 设置最后一次本协议通信结果值
    private int mAckType;
    // 通信进行标志
    private boolean mRunFlag = false;
    // 字符串消息处理类
    private ProtocolStringHandler mStringHandler = null;
    // 消息处理类
    private ProtocolHandler mHandler = null;
    // 字符串异步处理器
    private HttpTaskByString mHttpStringTask = null;
    // 消息处理异步任务
    private HttpTask mHttpTask = null;

    // 同一接口下输出消息处理类
    private class ProtocolStringHandler extends Handler {
        /**
         * msg.what is the task's result code; on code 1, msg.obj is taken as the String reply.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppType resultObj = null;
            // The code is stored before stopRequest so getAckType reflects this reply; a parse
            // error below lowers it to 2.
            mAckType = msg.what;
            // Clearing mRunFlag here stops a later timer tick from also reporting a timeout.
            stopRequest();
            switch (msg.what) {
                case 1:
                    try {
                        String data = (String) msg.obj;
                        // Null data or no parser keeps code 1 but reports a null resultObj.
                        if (data != null) {
                            if (mParser != null) {
                                resultObj = mParser.parse(data);
                            }
                        }
                    } catch (IOException e) {
                        mAckType = 2;
                        e.printStackTrace();
                    } catch (JSONException e) {
                        mAckType = 2;
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

            // The informer is called for every code, failures included; resultObj is non-null only
            // after a successful parse.
            try {
                if (mInformer != null) {
                    mInformer.informer(mAckType, resultObj);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as ProtocolStringHandler, but the reply is a byte array handed to the parser's
     * byte overload.
     */
    private class ProtocolHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            byte[] protocolData = null;
            AppType resultObj = null;
            mAckType = msg.what;
            stopRequest();
            switch (msg.what) {
                case 1:
                    try {
                        protocolData = (byte[]) msg.obj;
                        if (protocolData != null) {
                            if (mParser != null) {
                                resultObj = mParser.parse(protocolData);
                            }
                        }
                    } catch (IOException e) {
                        mAckType = 2;
                        e.printStackTrace();
                    } catch (JSONException e) {
                        mAckType = 2;
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

            try {
                if (mInformer != null) {
                    mInformer.informer(mAckType, resultObj);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动监视定时器，用于检测是否超时
     */
    private void startMonitorTimer() {
        // stopRequest nulls both the timer and the listener, so each request builds fresh ones
        // here.
        if (mMonitorTmr == null) {
            mMonitorTmr = new Timer();
            mMonitorListener = new TimerListener() {

                @Override
                public void onPeriod(Object arg0) {
                    // Ticks that arrive after the request has finished or stopped are ignored.
                    if (mRunFlag) {
                        // In debug builds the timeout is not reported and the request keeps
                        // running.
                        if (!Config.mIsDebug) {
                            // Code 3 marks a timeout; the informer gets no result object.
                            mAckType = 3;
                            try {
                                if (mInformer != null) {
                                    mInformer.informer(mAckType, null);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            stopRequest();
                        }
                    }
                }
            };
        }

        // A zero timeout falls back to 30 seconds; other values, negative ones included, pass
        // through unchanged.
        if (mOverTime == 0) {
            mOverTime = 30;
        }

        // The Timer takes milliseconds, so the default 30 becomes 30000.
        mMonitorTmr.start(mOverTime * 1000, mMonitorListener);
    }

    /**
     * 获取实际的数据
     */
    protected String getDataStr(ByteArrayInputStream bais) throws IOException {
        // Input is a 4-byte length prefix followed by GBK text; with fewer than 4 bytes left the
        // method returns null.
        if (bais.available() < 4) {
            return null;
        }

        byte[] dataLens = new byte[4];
        bais.read(dataLens);
        int dataLen = GpsUtils.byteArrayToInt(dataLens);
        if (dataLen < 0) {
            return null;
        }
        // An oversized length is clamped to what remains; for example, a prefix of 100 with 60
        // bytes left reads 60.
        if (dataLen > bais.available()) {
            dataLen = bais.available();
        }
        byte[] data = new byte[dataLen];
        bais.read(data, 0, dataLen);
        // Surrounding whitespace is trimmed after decoding.
        String dataStr = EncodingUtils.getString(data, "GBK").trim();

        YXLog.v(TAG, dataStr);

        return dataStr;
    }

    /**
     * 设置监视时间，如果到该时间还未达到要求，认为超时。
     *
     * @param second 秒
     */
    protected void setMonitorTime(int second) {
        // Only the monitor timer reads this value; the overTime argument of doRequest goes to the
        // task instead.
        mOverTime = second;
    }

    /**
     * 设置通信结果
     */
    protected void setAckType(int ackType) {
        mAckType = ackType;
    }

    /**
     * 获取通信状态
     */
    public int getAckType() {
        return mAckType;
    }

    /**
     * 发起网络请求
     *
     * @param url      参数
     * @param reSend   重复发送次数
     * @param parser   解析类
     * @param informer 通知由子类实现
     * @param overTime 超时
     */
    public boolean doRequest(String url, String dataType, Map<String, String> httpParams, int reSend,
                             int overTime, Parser<? extends AppType> parser, Informer informer) throws JSONException {
        boolean rst = false;

        // A call made while a request is running returns false and does nothing; a null httpParams
        // does the same.
        if (!mRunFlag) {
            if (null != httpParams) {
                mRunFlag = true;
                mParser = parser;
                mInformer = informer;
                YXLog.v(TAG, url + " : " + httpParams.toString());
                // A new no-argument Handler is bound to the calling thread's Looper, so the
                // caller's thread needs one.
                mStringHandler = new ProtocolStringHandler();
                mHttpStringTask = new HttpTaskByString(mStringHandler);
                mHttpStringTask.execute(httpParams, url, reSend, overTime);
                // The timer is started after the task is launched and uses mOverTime, not
                // overTime.
                startMonitorTimer();
                rst = true;
            }
        }
        return rst;
    }

    /**
     * 终止任何和网络相关的业务。
     */
    protected boolean stopRequest() {
        boolean ret = false;
        // When nothing is running this returns false, so a second call from either the handler or
        // the timer does nothing.
        if (mRunFlag) {
            mRunFlag = false;

            if (mHttpStringTask != null) {
                mHttpStringTask.cancel(true);
                mHttpStringTask.onCancelled();
                mHttpStringTask = null;
            }

            if (mMonitorTmr != null) {
                if (mMonitorTmr.isRunning()) {
                    mMonitorTmr.stop();
                }
                // Dropping the timer makes the next startMonitorTimer create a new one.
                mMonitorTmr = null;
            }

            if (mMonitorListener != null) {
                mMonitorListener = null;
            }
            ret = true;
        }

        return ret;
    }

}
