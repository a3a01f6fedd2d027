/*
 * Fetches the detail of one sales opportunity and hand-parses the JSON reply with org.json into a
 * DnSalesDetailProtocol. startLogin sends the caller's opportunity id and user id, both
 * Base64-encoded. ResultParser calls parserLoginResult, which fills mLoginResult in steps: result
 * and resultMsg first, then the note timeline, then the opportunity fields. The ack type depends
 * on whether mLoginResult ends up non-null. stopLogin drops the shared instance and the result and
 * stops the request.
 */
package net.bravatix.protocol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.bravatix.bean.TimeLineBean;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.common.ParserByte;
import net.bravatix.framework.debug.YXLog;
import net.bravatix.framework.http.HttpProtocol;
import net.bravatix.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc：销售机会详情协议
 *
 *
 */
public class SalesDetailProtocol extends HttpProtocol {
    // 日志标签
    private static final String TAG = SalesDetailProtocol.class.getSimpleName();

    private static final String UP_LOGIN = "login"; // 参数

    private static final int MONITOR_TIME = 60; // 超时时间

    // 单例模式
    private static SalesDetailProtocol mSalesDetailProtocol = null;
    // 接收返回结果
    private DnSalesDetailProtocol mLoginResult = null;

    /**
     * Lazy single instance, recreated after stopLogin has cleared it.
     */
    public static SalesDetailProtocol getInstance() {
        if (mSalesDetailProtocol == null) {
            mSalesDetailProtocol = new SalesDetailProtocol();
        }
        return mSalesDetailProtocol;
    }

    private SalesDetailProtocol() {

    }

    public boolean startLogin(String oid, String euserId, Informer informer) {
        boolean result = false;

        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            // Both ids are encoded as UTF-8 bytes and then Base64; neither may be null.
            httpParams.put("euserId", Base64.encode(euserId.getBytes("UTF-8")));
            httpParams.put("oid", Base64.encode(oid.getBytes("UTF-8")));
            setMonitorTime(MONITOR_TIME); // 设置超时时间

            // The request's success flag is returned; the body is handled later by ResultParser.
            result = doRequest("https://api.crm-sample.example/crm/api/mobile/opportunity_oppInfo", UP_LOGIN,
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

    public boolean stopLogin() {
        mSalesDetailProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    /**
     * 解析返回结果
     */
    private void parserLoginResult(String data) throws UnsupportedEncodingException {
        try {
            // If the body is not a JSON object this throws before mLoginResult is created, so it
            // stays null and parse reports ack type 2.
            JSONObject body = new JSONObject(data);
            // The result object exists from here on, so a later JSON error still returns it,
            // partly filled.
            mLoginResult = new DnSalesDetailProtocol();
            mLoginResult.setResult(body.optString("result"));
            mLoginResult.setResultMsg(body.optString("resultMsg"));
            // Expected shape is {result, resultMsg, map:{notecalllist:[...], map:{...}}}; the
            // outer "map" holds both the timeline and a nested "map" with the opportunity fields.
            JSONObject dataObj = body.optJSONObject("map");
            if (dataObj != null) {
                JSONArray itemArray = dataObj.optJSONArray("notecalllist");
                ArrayList<TimeLineBean> timeLineItems = new ArrayList<TimeLineBean>();
                // The null check inside the loop condition makes a missing notecalllist give an
                // empty list, which is still set on the result.
                for (int i = 0; itemArray != null && i < itemArray.length(); i++) {
                    TimeLineBean timeLineItem = new TimeLineBean();
                    // optString gives "" for absent keys, so every item field is non-null.
                    // getJSONObject throws if an element is not an object, which ends parsing with
                    // the list unset.
                    timeLineItem.setCreateTime(itemArray.getJSONObject(i).optString("createTime"));
                    timeLineItem.setId(itemArray.getJSONObject(i).optString("id"));
                    timeLineItem.setFlag(itemArray.getJSONObject(i).optString("flag"));
                    timeLineItem.setContents(itemArray.getJSONObject(i).optString("contents"));
                    timeLineItem.setRealname(itemArray.getJSONObject(i).optString("realname"));
                    timeLineItem.setName(itemArray.getJSONObject(i).optString("name"));
                    timeLineItems.add(timeLineItem);
                }
                mLoginResult.setNotecalllist(timeLineItems);

                // The second "map" is looked up inside the first; if it is missing, only the
                // timeline and the status fields are filled.
                JSONObject detailObj = dataObj.optJSONObject("map");
                if (detailObj != null) {
                    mLoginResult.setOpportunityAmount(detailObj.optString("opportunityAmount"));
                    mLoginResult.setcTime(detailObj.optString("cTime"));
                    mLoginResult.setCustomerName(detailObj.optString("customerName"));
                    mLoginResult.setOpportunityName(detailObj.optString("opportunityName"));
                    mLoginResult.setOpportunityType(detailObj.optString("opportunityType"));
                    mLoginResult.setSalesType(detailObj.optString("salesType"));
                    mLoginResult.setSource(detailObj.optString("source"));
                    mLoginResult.setUsername(detailObj.optString("username"));
                }
            }
        } catch (org.json.JSONException e) {
            // Errors are printed and swallowed, so the caller sees whatever was set before the
            // failure.
            e.printStackTrace();
        }

    }

    /**
     * 登录结果解析
     */
    private class ResultParser extends ParserByte<DnSalesDetailProtocol> {
        @Override
        public DnSalesDetailProtocol parse(String content) throws IOException {
            mLoginResult = null;
            if (content != null && content.length() > 0) {
                parserLoginResult(content);
                // String.valueOf keeps logging safe when parsing left mLoginResult null.
                YXLog.i(TAG, String.valueOf(mLoginResult));
            }
            // A result that was only partly filled still counts as success and gets ack type 1.
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }
    }

}
