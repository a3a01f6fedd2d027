/*
 * Fetches the current user's level ranking from a fixed endpoint and turns the JSON reply into a
 * DnRankListProtocol. Callers take the shared instance from getInstance, call startLogin with a
 * type, a tag and an Informer, and later call stopLogin. stopLogin clears the static field, so the
 * next getInstance builds a fresh object. Role type and user id are read from PrefsSys each time a
 * request is built. The reply goes through the inner ResultParser, which fills mLoginResult, sets
 * the ack type and returns the same object.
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

/**
 * Desc：用户等级排行协议
 *
 *
 */
public class RankListProtocol extends HttpProtocol {
    // 日志标签
    private static final String TAG = RankListProtocol.class.getSimpleName();

    private static final String UP_LOGIN = "login"; // 参数

    private static final int MONITOR_TIME = 60; // 超时时间

    // 单例模式
    private static RankListProtocol mRankListProtocol = null;
    // 接收返回结果
    private DnRankListProtocol mLoginResult = null;

    /**
     * Created lazily on first use; once stopLogin has nulled the field, the next call makes a new
     * instance.
     */
    public static RankListProtocol getInstance() {
        if (mRankListProtocol == null) {
            mRankListProtocol = new RankListProtocol();
        }
        return mRankListProtocol;
    }

    private RankListProtocol() {

    }

    public boolean startLogin(String type, String tag, Informer informer) {
        boolean result = false;

        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            //获取角色
            httpParams.put("roletype", PrefsSys.getRoleType());
            httpParams.put("type", type);
            httpParams.put("tag", tag);
            // Concatenating with an empty string turns whatever PrefsSys returns into text, e.g.
            // 42 becomes "42", whose UTF-8 bytes are then Base64-encoded as euserId.
            String id = "" + PrefsSys.getUserId();
            httpParams.put("euserId", Base64.encode(id.getBytes("UTF-8")));
            setMonitorTime(MONITOR_TIME); // 设置超时时间

            // The returned flag is doRequest's own outcome; the reply body is parsed later by
            // ResultParser, not here.
            result = doRequest("https://api.crm-sample.example/crm/api/mobile/user_UserLv", UP_LOGIN,
                    httpParams, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
            // If either exception is thrown, doRequest never returned, so the caller gets false.
            result = false;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Clears the shared instance and the last result before stopping the request, so a later
     * getInstance starts from an empty state.
     */
    public boolean stopLogin() {
        mRankListProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    /**
     * 解析返回结果
     */
    private void parserLoginResult(String data) throws UnsupportedEncodingException {
        mLoginResult = JSON.parseObject(data, DnRankListProtocol.class);
    }

    /**
     * 登录结果解析
     */
    private class ResultParser extends ParserByte<DnRankListProtocol> {
        @Override
        public DnRankListProtocol parse(String content) throws IOException {
            // Reset first so an empty or missing body yields null rather than the previous reply's
            // object.
            mLoginResult = null;
            if (content != null && content.length() > 0) {
                parserLoginResult(content);
                YXLog.i(TAG, mLoginResult.toString());
            }
            if (mLoginResult != null) {
                // Ack type 1 is set only when a result object exists; 2 covers an empty body or a
                // parse that produced nothing.
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }
    }

}
