/*
 * Requests deletion of one record identified by oid and parses the reply into a DnAck. startLogin
 * sends only the Base64-encoded oid through doRequest with a new ResultParser. The parser stores
 * its outcome in mLoginResult, which stopLogin clears together with the singleton before stopping
 * the request.
 */
package net.bravatix.protocol;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.bravatix.framework.common.DnAck;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.common.ParserByte;
import net.bravatix.framework.debug.YXLog;
import net.bravatix.framework.http.HttpProtocol;
import net.bravatix.util.Base64;

import org.json.JSONException;

/**
 * 商机删除发送
 * 
 *
 */
public class AppOppDeleteProtocol extends HttpProtocol {
    private static final String TAG = AppOppDeleteProtocol.class.getSimpleName();
    private static AppOppDeleteProtocol mAppOppDeleteProtocol = null;

    /**
     * 监控时间
     */
    private static final int MONITOR_TIME = 60;
    private static final String UP_LOGIN = "login";

    private DnAck mLoginResult = null;

    private AppOppDeleteProtocol() {};
    
    /**
     * 获取本单例实例
     * @return
     */
    public static AppOppDeleteProtocol getInstance() {
        if (mAppOppDeleteProtocol == null) {
        	mAppOppDeleteProtocol = new AppOppDeleteProtocol();
        }
        return mAppOppDeleteProtocol;
    }

    /**
     * 开始申请登录
     * @param oid
     * @param informer
     */
    public boolean startLogin(String oid,Informer informer) {
        boolean boolUrlRequestFlag = false;
        try {
            // 设置上传参数
            Map<String, String> httpParams = new HashMap<String, String>();
            // oid must be non-null because getBytes is called on it. The encoded oid is the only
            // parameter sent.
            oid=Base64.encode(oid.getBytes("UTF-8"));
            httpParams.put("oid", oid);
            // 设置滞后时间
            setMonitorTime(MONITOR_TIME);
            String laUrlAddress = "https://app.service.example/crm/api/mobile/opportunity_deleteOppforApp";
            // 设置请求地址
            boolUrlRequestFlag = doRequest(laUrlAddress, UP_LOGIN, httpParams,
                    3, MONITOR_TIME, new ResultParser(),
                    informer);
        } catch (JSONException e) {
            // A failure is only printed, and false is returned to the caller.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return boolUrlRequestFlag;
    }

    /**
     * 停止登录
     * @return
     */
    public boolean stopLogin(){
        // 清空本单例所有引用
        mAppOppDeleteProtocol = null;
        // The parsed reply is dropped with the singleton, so a later instance starts with no
        // result.
        mLoginResult = null;
        stopRequest();
        return true;
    }

    /**
     * 登入
     * @param jsonText
     * @throws UnsupportedEncodingException
     */
    private void parserLoginResult(String jsonText)
            throws UnsupportedEncodingException {
        // fastjson maps the reply's JSON fields onto a new DnAck.
        mLoginResult = JSON.parseObject(jsonText,DnAck.class);
    }

    /**
     * 结果解析相关
     * 
     *
     */
    private class ResultParser extends ParserByte<DnAck> {
        @Override
        public DnAck parse(String pResStr) throws IOException {
            // Cleared first, so an empty or null body ends with a null return.
            mLoginResult = null;
            if (pResStr != null && pResStr.length() > 0) {
                parserLoginResult(pResStr);
                YXLog.i(TAG, mLoginResult.toString());
            }

            // 设置合法类型
            if (mLoginResult != null) {
                // Ack type 1 for a parsed DnAck, type 2 when nothing was parsed.
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }

    }

}
