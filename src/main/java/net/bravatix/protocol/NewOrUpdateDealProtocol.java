/*
 * Sends an opportunity's details to the opportunity edit endpoint and maps the reply onto a DnAck.
 * getInstance hands out one shared instance. startLogin fills the parameters, encoding only the id
 * fields, and calls doRequest with a ResultParser. parse stores the fastjson result in
 * mLoginResult and sets ack type 1 when one was produced, 2 otherwise. stopLogin resets the shared
 * instance and result.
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

public class NewOrUpdateDealProtocol extends HttpProtocol {
    private static final String TAG = NewOrUpdateDealProtocol.class.getSimpleName();
    private static NewOrUpdateDealProtocol mNewOrUpdateDealProtocol = null;
    private static final String UP_LOGIN = "login";

    private static final int MONITOR_TIME = 60;
    private DnAck mLoginResult = null;

    private NewOrUpdateDealProtocol() {

    }

    public static NewOrUpdateDealProtocol getInstance() {
        if(mNewOrUpdateDealProtocol == null) {
            mNewOrUpdateDealProtocol = new NewOrUpdateDealProtocol();
        }
        return mNewOrUpdateDealProtocol;
    }

    /**
     * name, customerId, opportunityType, opportunityAmount, time, source and saleId are sent as
     * given. contactsId, euserId and oid are Base64-encoded from their UTF-8 bytes when sent.
     */
    public boolean startLogin(String name,String customerId,String opportunityType,
          String opportunityAmount,String time,String source,String saleId,String oid,String contactsId, Informer informer){
        boolean nRet=false;
        try{
            Map<String,String> httpParams=new HashMap<String,String>();
            httpParams.put("name",name);
            httpParams.put("customerId",customerId);
            httpParams.put("opportunityType",opportunityType);
            httpParams.put("opportunityAmount",opportunityAmount);
            httpParams.put("time",time);
            httpParams.put("source",source);
            httpParams.put("saleId",saleId);
            // contactsId is always present in the request: null or "" becomes an empty string,
            // while a value such as "7" is sent Base64-encoded.
            if(contactsId != null && !"".equals(contactsId)){
                httpParams.put("contactsId",Base64.encode(contactsId.getBytes("UTF-8")));
            }else{
                httpParams.put("contactsId","");
            }
            httpParams.put("euserId", Base64.encode((PrefsSys.getUserId() + "")
                    .getBytes("UTF-8")));
            // oid, unlike contactsId, must be non-null. An empty oid leaves the key out, and any
            // other value is sent encoded.
            if(!oid.equals("")){
                httpParams.put("oid", Base64.encode(oid.getBytes("UTF-8")));
            }
            setMonitorTime(MONITOR_TIME);
            nRet = doRequest("https://crm.sample-app.example/crm/api/mobile/opportunity_editOpp", UP_LOGIN, httpParams,
                    3, MONITOR_TIME, new ResultParser(), informer);
        }catch (JSONException e){
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nRet;
    }


    /**
     * Always returns true; the next getInstance call builds a fresh instance.
     */
    public boolean stopLogin() {
        mNewOrUpdateDealProtocol = null;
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
            // Cleared first so null or empty content returns null and sets ack type 2.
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
