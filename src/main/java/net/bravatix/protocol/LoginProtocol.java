/*
 * Logs a user in over HTTP and turns the JSON reply into a DnLoginProtocol. getInstance hands out
 * one shared instance. startLogin packs the user name and password into parameters and passes them
 * to the inherited doRequest, together with a ResultParser and the caller's Informer.
 * ResultParser.parse clears mLoginResult and lets parserLoginResult fill it from the reply text.
 * It then sets ack type 1 or 2 depending on whether a result exists, and returns that result.
 */
package net.bravatix.protocol;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.bravatix.framework.common.Informer;
import net.bravatix.framework.common.ParserByte;
import net.bravatix.framework.debug.YXLog;
import net.bravatix.framework.http.HttpProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProtocol extends HttpProtocol {
    private static final String TAG = LoginProtocol.class.getSimpleName();
    /**
     * Created lazily by getInstance and cleared by stopLogin, so the first call after a stop
     * builds a fresh instance.
     */
    private static LoginProtocol mLoginProtocol = null;
    private static final String UP_LOGIN = "login";

    /**
     * Used twice: once through setMonitorTime and once as an argument to doRequest.
     */
    private static final int MONITOR_TIME = 60;
    /**
     * Written by parserLoginResult and read back by ResultParser.parse; it holds only the latest
     * reply's result.
     */
    private DnLoginProtocol mLoginResult = null;

    private LoginProtocol() {

    }

    public static LoginProtocol getInstance() {
        if(mLoginProtocol == null) {
            mLoginProtocol = new LoginProtocol();
        }
        return mLoginProtocol;
    }

    /**
     * Returns false when doRequest reports false, or when a JSONException is thrown before it
     * returns; in that case the exception is only printed.
     */
    public boolean startLogin(String userName,String passWord,Informer informer){
        boolean nRet=false;
        try{
            Map<String,String> httpParams=new HashMap<String,String>();
            httpParams.put("username",userName);
            httpParams.put("password",passWord);
            setMonitorTime(MONITOR_TIME);
            Log.i("data", "https://crm.sample-app.example/crm/api/mobile/user_login");
            nRet = doRequest("https://crm.sample-app.example/crm/api/mobile/user_login", UP_LOGIN, httpParams,
                    3, MONITOR_TIME, new ResultParser(), informer);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return nRet;
    }


    /**
     * Always returns true. Because the static field is nulled, the next getInstance call creates a
     * new object, and this instance's result is dropped before stopRequest runs.
     */
    public boolean stopLogin() {
        mLoginProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    /**
     * Missing keys come back as empty strings through optString. A reply without "map" fills only
     * result and resultMsg. If the text is not a JSON object, or "map" lacks its user or info
     * object, mLoginResult is left null.
     */
    private void parserLoginResult(String jsonString) throws UnsupportedEncodingException {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The result object exists before any field is read, so any text that parses as a JSON
            // object yields a non-null result, even one holding neither result nor map.
            mLoginResult = new DnLoginProtocol();

            mLoginResult.setResult(jsonObject.optString("result"));
            mLoginResult.setResultMsg(jsonObject.optString("resultMsg"));
            JSONObject mapjsonObject = jsonObject.optJSONObject("map");
                if (mapjsonObject != null) {
                    // getJSONObject throws when its key is absent, unlike the opt calls around it,
                    // so a missing user or info object discards every field already set.
                    JSONObject userjsonObject = mapjsonObject.getJSONObject("user");
                    JSONObject infojsonObject = mapjsonObject.getJSONObject("info");
                    JSONObject moneyTypejsonObject = mapjsonObject.optJSONObject("moneyType");
                    mLoginResult.setLoginType(mapjsonObject.optString("loginType"));
                    mLoginResult.setRoletype(mapjsonObject.optString("roletype"));
                    mLoginResult.setEmail(userjsonObject.optString("email"));
                    mLoginResult.setName(infojsonObject.optString("realname"));
                    mLoginResult.setEuserId(userjsonObject.optString("id"));
                    mLoginResult.setLeadId(userjsonObject.optString("leaderId"));
                    mLoginResult.setCompany(infojsonObject.optString("companyname"));
                    mLoginResult.setGender(infojsonObject.optString("gender"));
                    mLoginResult.setHeadurl(infojsonObject.optString("headimage"));
                    mLoginResult.setPhone(userjsonObject.optString("mobilenum"));
                    mLoginResult.setPosition(infojsonObject.optString("position"));
                    // With no moneyType object the currency label falls back to a fixed default
                    // string; otherwise its title is used, which is empty when title is absent.
                    if(moneyTypejsonObject == null){
                        mLoginResult.setMid("Chinese Yuan:\uffe5");
                    }else{
                        mLoginResult.setMid(moneyTypejsonObject.optString("title"));
                    }

                }
        } catch (JSONException e) {
            mLoginResult = null;
            e.printStackTrace();
        }
    }

    /**
     * Given to doRequest for each login; clearing mLoginResult first keeps a previous reply's
     * result from being returned for empty or unparsable content.
     */
    private class ResultParser extends ParserByte<DnLoginProtocol> {
        @Override
        public DnLoginProtocol parse(String content) throws IOException {
            mLoginResult=null;
            // Null or empty content skips parsing, so parse returns null and sets ack type 2.
            if (null!=content&&content.length()>0) {
                parserLoginResult(content);
                if (mLoginResult != null) {
                    YXLog.i(TAG, mLoginResult.toString());
                }
            }

            if(mLoginResult!=null){
                setAckType(1);
            }else{
                setAckType(2);
            }
            return mLoginResult;
        }

    }
}
