/*
 * Loads one page of the home note timeline and hand-parses the JSON reply with org.json into a
 * DnSummaryTimeLineListProtocol. startLogin sends the role type and Base64-encoded user id from
 * PrefsSys, plus a type and paging values chosen by the caller. ResultParser calls
 * parserLoginResult, which builds the result object first and then adds the timeline items. The
 * ack type depends on whether that object exists. stopLogin drops the shared instance and the
 * result and stops the request.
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
import net.bravatix.framework.preferences.PrefsSys;
import net.bravatix.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryTimeLineListProtocol extends HttpProtocol {
    // 日志标签
    private static final String TAG = DealListProtocol.class.getSimpleName();

    private static final String UP_LOGIN = "login"; // 参数

    private static final int MONITOR_TIME = 60; // 超时时间

    // 单例模式
    private static SummaryTimeLineListProtocol mSummaryTimeLineListProtocol = null;
    // 接收返回结果
    private DnSummaryTimeLineListProtocol mLoginResult = null;

    /**
     * Lazy single instance, rebuilt after stopLogin has cleared it.
     */
    public static SummaryTimeLineListProtocol getInstance() {
        if (mSummaryTimeLineListProtocol == null) {
            mSummaryTimeLineListProtocol = new SummaryTimeLineListProtocol();
        }
        return mSummaryTimeLineListProtocol;
    }

    private SummaryTimeLineListProtocol() {

    }

    /**
     * @param currentpage: 当前页
     */
    public boolean startLogin(String type, int currentpage, int maxresult, Informer informer) {
        boolean result = false;

        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            //获取角色
            httpParams.put("roletype", PrefsSys.getRoleType());
            // The user id is turned to text (42 becomes "42") before its UTF-8 bytes are
            // Base64-encoded.
            String id = "" + PrefsSys.getUserId();
            httpParams.put("euserId", Base64.encode(id.getBytes("UTF-8")));
            httpParams.put("type", type);
            //当前页
            httpParams.put("currentpage", "" + currentpage);
            httpParams.put("maxresult", maxresult + "");
            setMonitorTime(MONITOR_TIME); // 设置超时时间
            // Returns doRequest's flag; if either exception is thrown first, it stays false.
            result = doRequest("https://api.crm-sample.example/crm/api/mobile/user_IndexNote", UP_LOGIN, httpParams,
                    3, MONITOR_TIME, new ResultParser(), informer);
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
        mSummaryTimeLineListProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    /**
     * 解析返回结果
     */
    private void parserLoginResult(String data) throws UnsupportedEncodingException {
        try {
            // A body that is not a JSON object throws here, before the result exists, so parse
            // returns null with ack type 2.
            JSONObject body = new JSONObject(data);
            // Created before the list is read, so a later JSON error still returns the status
            // fields.
            mLoginResult = new DnSummaryTimeLineListProtocol();
            mLoginResult.setResult(body.optString("result"));
            mLoginResult.setResultMsg(body.optString("resultMsg"));

            // Expected shape is {result, resultMsg, list:{map:[...]}}: the items sit in an array
            // named "map" inside the "list" object.
            JSONObject dataObj = body.optJSONObject("list");
            if (dataObj != null) {
                JSONArray itemArray = dataObj.optJSONArray("map");
                ArrayList<TimeLineBean> timeLineItems = new ArrayList<TimeLineBean>();
                // If the "map" array is missing, the loop runs zero times and an empty list is
                // still stored.
                for (int i = 0; itemArray != null && i < itemArray.length(); i++) {
                    TimeLineBean timeLineItem = new TimeLineBean();
                    // optString turns absent keys into "". getJSONObject throws on a non-object
                    // element, which leaves the items unset on the result.
                    timeLineItem.setId(itemArray.getJSONObject(i).optString("id"));
                    timeLineItem.setContents(itemArray.getJSONObject(i).optString("contents"));
                    timeLineItem.setFlag(itemArray.getJSONObject(i).optString("flag"));
                    timeLineItem.setcTime(itemArray.getJSONObject(i).optString("cTime"));
                    timeLineItem.setCreateTime(itemArray.getJSONObject(i).optString("createTime"));
                    timeLineItem.setRealname(itemArray.getJSONObject(i).optString("realname"));
                    timeLineItem.setName(itemArray.getJSONObject(i).optString("name"));
                    timeLineItem.setCustomerName(itemArray.getJSONObject(i).optString("customerName"));
                    timeLineItems.add(timeLineItem);
                }
                // The list is attached only when the "list" object exists; otherwise the item
                // field is never set.
                mLoginResult.setMap(timeLineItems);
            }
        } catch (org.json.JSONException e) {
            // The error is printed and not rethrown, so parse still reports success for a partly
            // filled result.
            e.printStackTrace();
        }

    }

    /**
     * 登录结果解析
     */
    private class ResultParser extends ParserByte<DnSummaryTimeLineListProtocol> {
        @Override
        public DnSummaryTimeLineListProtocol parse(String content) throws IOException {
            mLoginResult = null;
            if (content != null && content.length() > 0) {
                parserLoginResult(content);
                // String.valueOf keeps the log call from failing when mLoginResult is null.
                YXLog.i(TAG, String.valueOf(mLoginResult));
            }
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }
    }

}
