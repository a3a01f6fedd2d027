/*
 * Sends a mid value and the stored user id to the money-type update endpoint and maps the reply
 * onto a DnAck. One shared instance comes from getInstance. startLogin builds the parameters and
 * hands them to the inherited doRequest with a ResultParser. That parser's parse method fills
 * mLoginResult with fastjson and sets ack type 1 when a DnAck was produced, 2 otherwise. stopLogin
 * resets the shared instance and the stored result.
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
import net.bravatix.framework.preferences.PrefsSys;
import net.bravatix.util.Base64;

import org.json.JSONException;

public class ModifyMoneyTypeProtocol extends HttpProtocol {
    private static final String TAG = ModifyMoneyTypeProtocol.class.getSimpleName();
    private static ModifyMoneyTypeProtocol mModifyMoneyTypeProtocol = null;
    private static final String UP_LOGIN = "login";

    private static final int MONITOR_TIME = 60;
    private DnAck mLoginResult = null;

    private ModifyMoneyTypeProtocol() {

    }

    public static ModifyMoneyTypeProtocol getInstance() {
        if(mModifyMoneyTypeProtocol == null) {
            mModifyMoneyTypeProtocol = new ModifyMoneyTypeProtocol();
        }
        return mModifyMoneyTypeProtocol;
    }

    /**
     * The user id from PrefsSys is turned into a string and its UTF-8 bytes are Base64-encoded;
     * mid is sent as given. On an encoding or JSON exception the trace is printed and false is
     * returned.
     */
    public boolean startLogin(String mid,Informer informer){
        boolean nRet=false;
        try{
            Map<String,String> httpParams=new HashMap<String,String>();
            httpParams.put("euserId", Base64.encode((PrefsSys.getUserId() + "")
                    .getBytes("UTF-8")));
            httpParams.put("mid",mid);
            setMonitorTime(MONITOR_TIME);
            nRet = doRequest("https://crm.sample-app.example/crm/api/mobile/opportunity_updateMoneyType", UP_LOGIN, httpParams,
                    3, MONITOR_TIME, new ResultParser(), informer);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nRet;
    }


    /**
     * Always returns true; the next getInstance call builds a new instance.
     */
    public boolean stopLogin() {
        mModifyMoneyTypeProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    private void parserLoginResult(String jsonString) throws UnsupportedEncodingException {
        // fastjson binds the reply's fields to DnAck by name.
        mLoginResult = JSON.parseObject(jsonString, DnAck.class);
    }

    private class ResultParser extends ParserByte<DnAck> {
        @Override
        public DnAck parse(String content) throws IOException {
            // Reset first, so empty content yields null and ack type 2 instead of an older reply's
            // result.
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
