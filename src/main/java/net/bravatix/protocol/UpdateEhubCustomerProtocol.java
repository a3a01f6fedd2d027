/*
 * Saves edited customer details to a fixed endpoint and reads the reply as a plain DnAck with
 * fastjson. startLogin builds the request from the caller's fields, putting a default for each
 * empty one, so every key is always present. stopLogin drops the shared instance and the result
 * and stops the request. The inner ResultParser parses a non-empty body into mLoginResult, sets
 * ack type 1 or 2 depending on whether an object was produced, and returns it. Unlike the list
 * requests, no value here is Base64-encoded and nothing is read from PrefsSys.
 */
package net.bravatix.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.bravatix.bean.FieldBean;
import net.bravatix.framework.common.DnAck;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.common.ParserByte;
import net.bravatix.framework.debug.YXLog;
import net.bravatix.framework.http.HttpProtocol;

import org.json.JSONException;

/**
 * Desc：更新客户信息协议
 *
 */
public class UpdateEhubCustomerProtocol extends HttpProtocol {
    // 日志标签
    private static final String TAG = UpdateEhubCustomerProtocol.class.getSimpleName();

    private static final String UP_LOGIN = "login"; // 参数

    private static final int MONITOR_TIME = 60; // 超时时间

    // 单例模式
    private static UpdateEhubCustomerProtocol mUpdateEhubCustomerProtocol = null;
    // 接收返回结果
    private DnAck mLoginResult = null;

    /**
     * Lazy single instance; after stopLogin nulls it, the next call creates another.
     */
    public static UpdateEhubCustomerProtocol getInstance() {
        if (mUpdateEhubCustomerProtocol == null) {
            mUpdateEhubCustomerProtocol = new UpdateEhubCustomerProtocol();
        }
        return mUpdateEhubCustomerProtocol;
    }

    private UpdateEhubCustomerProtocol() {

    }

    /**
     * Returns doRequest's flag, or false if a JSONException is thrown while the request is built
     * or sent.
     */
    public boolean startLogin(String customerId, String sex, String email, String phone, String position, String companyName, ArrayList<FieldBean> arrayBeans, String name, String tel, String address, String industryId, Informer informer) {
        boolean result;

        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            // TextUtils.isEmpty is true for both null and "", so either case gets the default
            // value.
            if (!TextUtils.isEmpty(customerId)) {
                httpParams.put("customerId", customerId);
            } else {
                httpParams.put("customerId", "");
            }
            // sex is the only field whose default is not empty: a null or blank sex is sent as
            // "1".
            if (!TextUtils.isEmpty(sex)) {
                httpParams.put("sex", sex);
            } else {
                httpParams.put("sex", "1");
            }
            if (!TextUtils.isEmpty(email)) {
                httpParams.put("email", email);
            } else {
                httpParams.put("email", "");
            }
            if (!TextUtils.isEmpty(phone)) {
                httpParams.put("phone", phone);
            } else {
                httpParams.put("phone", "");
            }
            if (!TextUtils.isEmpty(position)) {
                httpParams.put("position", position);
            } else {
                httpParams.put("position", "");
            }
            if (!TextUtils.isEmpty(companyName)) {
                httpParams.put("companyName", companyName);
            } else {
                httpParams.put("companyName", "");
            }

            if (!TextUtils.isEmpty(name)) {
                httpParams.put("name", name);
            } else {
                httpParams.put("name", "");
            }
            // fastjson serialises the custom field list as a JSON array, so an empty list is sent
            // as "[]" rather than the empty default.
            if (!TextUtils.isEmpty(JSONObject.toJSONString(arrayBeans))) {
                httpParams.put("fieldInfo", JSONObject.toJSONString(arrayBeans));
            } else {
                httpParams.put("fieldInfo", "");
            }
            if (!TextUtils.isEmpty(tel)) {
                httpParams.put("tel", tel);
            } else {
                httpParams.put("tel", "");
            }
            if (!TextUtils.isEmpty(address)) {
                httpParams.put("address", address);
            } else {
                httpParams.put("address", "");
            }
            if (!TextUtils.isEmpty(industryId)) {
                httpParams.put("industryId", industryId);
            } else {
                httpParams.put("industryId", "");
            }
            setMonitorTime(MONITOR_TIME); // 设置超时时间
            // Logs the endpoint only; the parameters hold the customer's personal data.
            Log.i("data", "\u4fee\u6539-----https://api.crm-sample.example/crm/api/mobile/saveField");

            // Only JSONException is caught here, because no text is encoded to bytes in this
            // method.
            result = doRequest("https://api.crm-sample.example/crm/api/mobile/saveField", UP_LOGIN, httpParams, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Nulls the shared instance and the last ack, then stops the request.
     */
    public boolean stopLogin() {
        mUpdateEhubCustomerProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    /**
     * 解析返回结果
     */
    private void parserLoginResult(String data) throws UnsupportedEncodingException {
        // The reply is read only as an acknowledgement; no customer data is parsed back from it.
        mLoginResult = JSON.parseObject(data, DnAck.class);
    }

    /**
     * 登录结果解析
     */
    private class ResultParser extends ParserByte<DnAck> {
        @Override
        public DnAck parse(String content) throws IOException {
            // Reset so that a blank body yields null and ack type 2 rather than a stale
            // acknowledgement.
            mLoginResult = null;
            if (content != null && content.length() > 0) {
                parserLoginResult(content);
                YXLog.i(TAG, mLoginResult.toString());
            }
            // Ack type 1 when an object was produced, 2 when it was not.
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }
    }

}
