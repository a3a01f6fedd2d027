/*
 * Asks the money-type lookup endpoint for the stored user's data and maps the reply onto a
 * DnMoneyTypeProtocol. getInstance gives one shared instance. startLogin sends only the encoded
 * user id through doRequest with a ResultParser. parse fills mLoginResult via fastjson and sets
 * ack type 1 if a result was produced, 2 otherwise.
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

public class MoneyTypeProtocol extends HttpProtocol {
    private static final String TAG = MoneyTypeProtocol.class.getSimpleName();
    private static MoneyTypeProtocol mMoneyTypeProtocol = null;
    private static final String UP_LOGIN = "login";

    private static final int MONITOR_TIME = 60;
    private DnMoneyTypeProtocol mLoginResult = null;

    private MoneyTypeProtocol() {

    }

    public static MoneyTypeProtocol getInstance() {
        if(mMoneyTypeProtocol == null) {
            mMoneyTypeProtocol = new MoneyTypeProtocol();
        }
        return mMoneyTypeProtocol;
    }

    /**
     * The single parameter is the stored user id, stringified and Base64-encoded from UTF-8 bytes;
     * exceptions are printed and leave the return value false.
     */
    public boolean startLogin(Informer informer){
        boolean nRet=false;
        try{
            Map<String,String> httpParams=new HashMap<String,String>();
            httpParams.put("euserId", Base64.encode((PrefsSys.getUserId() + "")
                    .getBytes("UTF-8")));
            setMonitorTime(MONITOR_TIME);
            nRet = doRequest("https://crm.sample-app.example/crm/api/mobile/opportunity_findMoneyType", UP_LOGIN, httpParams,
                    3, MONITOR_TIME, new ResultParser(), informer);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nRet;
    }


    /**
     * Always returns true; clears the shared instance so getInstance builds a new one next time.
     */
    public boolean stopLogin() {
        mMoneyTypeProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    private void parserLoginResult(String jsonString) throws UnsupportedEncodingException {
        // fastjson binds the reply's fields onto DnMoneyTypeProtocol by name.
        mLoginResult = JSON.parseObject(jsonString, DnMoneyTypeProtocol.class);
    }

    private class ResultParser extends ParserByte<DnMoneyTypeProtocol> {
        @Override
        public DnMoneyTypeProtocol parse(String content) throws IOException {
            // Reset before parsing, so empty content returns null and sets ack type 2 rather than
            // reusing an earlier result.
            mLoginResult=null;
            if (null!=content&&content.length()>0) {
                parserLoginResult(content);
                YXLog.i(TAG, mLoginResult.toString());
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
