/*
 * Submits a record for one customer and parses the reply into a DnAck. startLogin Base64-encodes
 * the customer id, adds flag and contents unchanged, and passes the map and a new ResultParser to
 * doRequest. ResultParser keeps its result in mLoginResult, shared with stopLogin, which clears it
 * along with the singleton before stopping the request.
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
 * 添加记录http请求管理
 * 
 *
 */
public class AddRecordProtocol extends HttpProtocol {
    private static final String TAG = AddRecordProtocol.class.getSimpleName();
    private static AddRecordProtocol mAddRecordProtocol = null;

    /**
     * 监控时间
     */
    private static final int MONITOR_TIME = 60;
    private static final String UP_LOGIN = "login";

    private DnAck mLoginResult = null;

    private AddRecordProtocol() {};
    
    /**
     * 获取本单例实例
     * @return
     */
    public static AddRecordProtocol getInstance() {
        if (mAddRecordProtocol == null) {
            mAddRecordProtocol = new AddRecordProtocol();
        }
        return mAddRecordProtocol;
    }

    /**
     * 开始申请登录
     * @param customerId
     * @param flag
     * @param contents
     * @param informer
     */
    public boolean startLogin(String customerId,String flag,String contents,Informer informer) {
        boolean boolUrlRequestFlag = false;
        try {
            // 设置上传参数
            Map<String, String> httpParams = new HashMap<String, String>();
            // customerId must be non-null because getBytes is called on it. The variable is
            // overwritten with its encoded form, so only the encoded id is sent.
            customerId=Base64.encode(customerId.getBytes("UTF-8"));
            httpParams.put("customerId",customerId);
            // flag and contents are passed as given, null included. This request carries only
            // these three keys, with no euserId.
            httpParams.put("flag", flag);
            httpParams.put("contents", contents);
            // 设置滞后时间
            setMonitorTime(MONITOR_TIME);
            String laUrlAddress = "https://app.service.example/crm/api/mobile/addRecord";
            // 设置请求地址
            boolUrlRequestFlag = doRequest(laUrlAddress, UP_LOGIN, httpParams,
                    3, MONITOR_TIME, new ResultParser(),
                    informer);
        } catch (JSONException e) {
            // Failures are printed only; the method then returns false.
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
        mAddRecordProtocol = null;
        // Clearing the stored result along with the static instance leaves no parsed reply behind
        // after stopping.
        mLoginResult = null;
        stopRequest();
        return true;
    }

    /**
     * 登入http请求解析
     * @param jsonText
     * @throws UnsupportedEncodingException
     */
    private void parserLoginResult(String jsonText)
            throws UnsupportedEncodingException {
        // fastjson fills a new DnAck from the JSON text by matching property names.
        mLoginResult = JSON.parseObject(jsonText,DnAck.class);
    }

    /**
     * 结果解析相关
     * 
     */
    private class ResultParser extends ParserByte<DnAck> {
        @Override
        public DnAck parse(String pResStr) throws IOException {
            // Reset so that an empty or null body returns null instead of an older reply.
            mLoginResult = null;
            if (pResStr != null && pResStr.length() > 0) {
                parserLoginResult(pResStr);
                YXLog.i(TAG, mLoginResult.toString());
            }

            // 设置合法类型
            if (mLoginResult != null) {
                // A parsed object gives ack type 1; a null or empty body gives type 2 and a null
                // return.
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }

    }

}
