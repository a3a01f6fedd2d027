/*
 * Posts a saleId for an opportunity to the sale-edit endpoint and maps the reply onto a DnAck.
 * getInstance returns one lazily created shared instance. startLogin fills the parameters and
 * hands them to doRequest with a ResultParser. parse stores the fastjson result in mLoginResult
 * and sets ack type 1 when a DnAck exists, 2 otherwise. stopLogin drops both the shared instance
 * and the result.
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

//编辑机会阶段
public class ModifyOppStageProtocol extends HttpProtocol {
    private static final String TAG = ModifyOppStageProtocol.class.getSimpleName();
    private static ModifyOppStageProtocol mModifyOppStageProtocol = null;
    private static final String UP_LOGIN = "login";

    private static final int MONITOR_TIME = 60;
    private DnAck mLoginResult = null;

    private ModifyOppStageProtocol() {

    }

    public static ModifyOppStageProtocol getInstance() {
        if(mModifyOppStageProtocol == null) {
            mModifyOppStageProtocol = new ModifyOppStageProtocol();
        }
        return mModifyOppStageProtocol;
    }

    /**
     * Here euserId comes from the caller rather than from PrefsSys. saleId is sent as given, while
     * euserId and oid are Base64-encoded from their UTF-8 bytes, so both must be non-null.
     */
    public boolean startLogin(String oid, String saleId, String euserId, Informer informer){
        boolean nRet=false;
        try{
            Map<String,String> httpParams=new HashMap<String,String>();
            httpParams.put("saleId",saleId);
            httpParams.put("euserId", Base64.encode(euserId.getBytes("UTF-8")));
            httpParams.put("oid", Base64.encode(oid.getBytes("UTF-8")));
            setMonitorTime(MONITOR_TIME);
            nRet = doRequest("https://crm.sample-app.example/crm/api/mobile/opportunity_editSale", UP_LOGIN, httpParams,
                        3, MONITOR_TIME, new ResultParser(), informer);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nRet;
    }


    /**
     * Always returns true; nulling the static field makes the next getInstance call create a fresh
     * object.
     */
    public boolean stopLogin() {
        mModifyOppStageProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    private void parserLoginResult(String jsonString) throws UnsupportedEncodingException {
        // fastjson maps the reply's fields onto DnAck by name.
        mLoginResult = JSON.parseObject(jsonString, DnAck.class);
    }

    private class ResultParser extends ParserByte<DnAck> {
        @Override
        public DnAck parse(String content) throws IOException {
            // Cleared first, so null or empty content returns null with ack type 2.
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
