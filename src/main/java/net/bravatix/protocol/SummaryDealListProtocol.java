/*
 * Loads the opportunity list for the home summary, all in one page, and binds the JSON reply onto
 * a DnSummaryDealListProtocol with fastjson. startLogin reads the role type and user id from
 * PrefsSys and adds a flag when index is non-zero. The shared instance comes from getInstance and
 * is dropped by stopLogin. The inner ResultParser stores the parsed reply in mLoginResult, sets
 * the ack type and returns the object.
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
import net.bravatix.framework.preferences.PrefsSys;
import net.bravatix.util.Base64;

import org.json.JSONException;

public class SummaryDealListProtocol extends HttpProtocol {
    // 日志标签
    private static final String TAG = DealListProtocol.class.getSimpleName();

    private static final String UP_LOGIN = "login"; // 参数

    private static final int MONITOR_TIME = 60; // 超时时间

    // 单例模式
    private static SummaryDealListProtocol mSummaryDealListProtocol = null;
    // 接收返回结果
    private DnSummaryDealListProtocol mLoginResult = null;

    /**
     * Lazy single instance; a new one is built after stopLogin has nulled the field.
     */
    public static SummaryDealListProtocol getInstance() {
        if (mSummaryDealListProtocol == null) {
            mSummaryDealListProtocol = new SummaryDealListProtocol();
        }
        return mSummaryDealListProtocol;
    }

    private SummaryDealListProtocol() {

    }

    public boolean startLogin(int index, Informer informer) {
        boolean result = false;

        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            //获取角色
            httpParams.put("roletype", PrefsSys.getRoleType());
            // Turns the stored user id into text (e.g. 42 becomes "42") before it is
            // Base64-encoded.
            String id = "" + PrefsSys.getUserId();
            httpParams.put("euserId", Base64.encode(id.getBytes("UTF-8")));
            // Asks for page 1 with maxresult 9999 instead of paging, so the caller gets up to 9999
            // entries in a single reply.
            String currentpage = "1";
            String maxresult = "" + 9999;
            httpParams.put("currentpage", currentpage);
            httpParams.put("maxresult", maxresult);
            // index 0 leaves flag out entirely; any other value, positive or negative, sends
            // flag=true.
            if (index != 0) {
                httpParams.put("flag", "true");
            }
            setMonitorTime(MONITOR_TIME); // 设置超时时间

            // Returns doRequest's flag; either caught exception leaves it false.
            result = doRequest("https://api.crm-sample.example/crm/api/mobile/opportunity_IndexOppList", UP_LOGIN,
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
     * Clears the shared instance and the result, then stops the request.
     */
    public boolean stopLogin() {
        mSummaryDealListProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    /**
     * 解析返回结果
     */
    private void parserLoginResult(String data) throws UnsupportedEncodingException {
        // fastjson maps the reply straight onto the result class, so property names must match the
        // JSON keys.
        mLoginResult = JSON.parseObject(data, DnSummaryDealListProtocol.class);
    }

    /**
     * 登录结果解析
     */
    private class ResultParser extends ParserByte<DnSummaryDealListProtocol> {
        @Override
        public DnSummaryDealListProtocol parse(String content) throws IOException {
            // Cleared so that an empty body returns null instead of the previous result.
            mLoginResult = null;
            if (content != null && content.length() > 0) {
                parserLoginResult(content);
                YXLog.i(TAG, mLoginResult.toString());
            }
            // Ack type 1 when an object was built, 2 otherwise.
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }
    }

}
