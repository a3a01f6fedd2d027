/*
 * Sends a contact's details to the contact edit endpoint and maps the reply onto a DnAck.
 * getInstance returns one lazily created shared instance. startLogin builds the parameters and
 * hands them to doRequest along with a ResultParser. parse stores the fastjson result in
 * mLoginResult and sets ack type 1 when it is non-null, 2 otherwise. stopLogin drops the shared
 * instance and the result.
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

public class NewOrUpdateContactProtocol extends HttpProtocol {
    private static final String TAG = NewOrUpdateContactProtocol.class.getSimpleName();
    private static NewOrUpdateContactProtocol mNewOrUpdateContactProtocol = null;
    private static final String UP_LOGIN = "login";

    private static final int MONITOR_TIME = 60;
    private DnAck mLoginResult = null;

    private NewOrUpdateContactProtocol() {

    }

    public static NewOrUpdateContactProtocol getInstance() {
        if(mNewOrUpdateContactProtocol == null) {
            mNewOrUpdateContactProtocol = new NewOrUpdateContactProtocol();
        }
        return mNewOrUpdateContactProtocol;
    }

    /**
     * name, sex, email, phone, tel, customerId, zw and js are sent unencoded under their own
     * names. euserId, taken from PrefsSys, is Base64-encoded from its UTF-8 bytes.
     */
    public boolean startLogin(String name,String sex,String email, String phone,
                              String tel, String customerId,String js, String zw,String id, Informer informer){
        boolean nRet=false;
        try{
            Map<String,String> httpParams=new HashMap<String,String>();
            httpParams.put("name",name);
            httpParams.put("sex",sex);
            httpParams.put("email",email);
            httpParams.put("phone",phone);
            httpParams.put("tel",tel);
            httpParams.put("customerId",customerId);
            httpParams.put("zw",zw);
            httpParams.put("js",js);
            httpParams.put("euserId", Base64.encode((PrefsSys.getUserId() + "")
                                        .getBytes("UTF-8")));
            // id must be non-null since equals is called on it. An empty string omits the id key
            // entirely, and any other value is sent Base64-encoded.
            if(!id.equals("")){
                httpParams.put("id", Base64.encode(id.getBytes("UTF-8")));
            }
            setMonitorTime(MONITOR_TIME);
            nRet = doRequest("https://crm.sample-app.example/crm/api/mobile/contact_editContact", UP_LOGIN, httpParams,
                    3, MONITOR_TIME, new ResultParser(), informer);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return nRet;
    }


    /**
     * Always returns true; clearing the static field makes getInstance create a new object next
     * time.
     */
    public boolean stopLogin() {
        mNewOrUpdateContactProtocol = null;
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
            // Reset first, so empty content cannot return a previous reply's result; it returns
            // null with ack type 2.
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
