/*
 * Loads the contact list for one sales opportunity and maps the JSON reply onto a
 * DnIndividualListProtocol with fastjson. The shared instance comes from getInstance. startLogin
 * sends the caller's opportunity id and user id, both Base64-encoded, and stopLogin drops the
 * instance and cancels the request. The inner ResultParser clears mLoginResult, parses a non-empty
 * body into it, sets the ack type to 1 or 2 depending on whether an object was produced, and
 * returns it.
 */
package net.bravatix.protocol;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.bravatix.framework.common.Informer;
import net.bravatix.framework.common.ParserByte;
import net.bravatix.framework.debug.YXLog;
import net.bravatix.framework.http.HttpProtocol;
import net.bravatix.util.Base64;

import org.json.JSONException;

/**
 * Desc：联系人列表协议
 *
 */
public class SalesContactListProtocol extends HttpProtocol {
    // 日志标签
    private static final String TAG = SalesContactListProtocol.class.getSimpleName();

    private static final String UP_LOGIN = "login"; // 参数

    private static final int MONITOR_TIME = 60; // 超时时间

    // 单例模式
    private static SalesContactListProtocol mSalesContactListProtocol = null;
    // 接收返回结果
    private DnIndividualListProtocol mLoginResult = null;

    /**
     * Lazy single instance; it is rebuilt after stopLogin has set the static field back to null.
     */
    public static SalesContactListProtocol getInstance() {
        if (mSalesContactListProtocol == null) {
            mSalesContactListProtocol = new SalesContactListProtocol();
        }
        return mSalesContactListProtocol;
    }

    private SalesContactListProtocol() {

    }

    public boolean startLogin(String oid, String euserId, Informer informer) {
        boolean result = false;

        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            // The user id comes from the caller rather than from PrefsSys. Both arguments must be
            // non-null, since getBytes is called on them before any check.
            httpParams.put("euserId", Base64.encode(euserId.getBytes("UTF-8")));
            httpParams.put("oid", Base64.encode(oid.getBytes("UTF-8")));
            setMonitorTime(MONITOR_TIME); // 设置超时时间
            // Returns doRequest's outcome; if either exception is thrown first, result stays
            // false.
            result = doRequest("https://api.crm-sample.example/crm/api/mobile/opportunity_OppInfoContacts", UP_LOGIN,
                    httpParams, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Nulls the shared instance and the cached result, then stops any running request.
     */
    public boolean stopLogin() {
        mSalesContactListProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    /**
     * 解析返回结果
     */
    private void parserLoginResult(String data) throws UnsupportedEncodingException {

        // fastjson binds the whole reply directly onto the result type, so the JSON keys must
        // match its property names.
        mLoginResult = JSON.parseObject(data, DnIndividualListProtocol.class);
    }

    /**
     * 登录结果解析
     */
    private class ResultParser extends ParserByte<DnIndividualListProtocol> {
        @Override
        public DnIndividualListProtocol parse(String content) throws IOException {
            // Cleared before parsing so a blank body can never return the previous reply.
            mLoginResult = null;
            if (content != null && content.length() > 0) {
                parserLoginResult(content);
                YXLog.i(TAG, mLoginResult.toString());
            }
            // Ack type 1 marks that an object was built, 2 that none was.
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }
    }

}
