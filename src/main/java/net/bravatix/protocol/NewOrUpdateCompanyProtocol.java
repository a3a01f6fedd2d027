/*
 * Sends a company's details to the customer update endpoint and maps the reply onto a DnAck. A
 * caller gets the shared instance from getInstance and calls startLogin. startLogin fills the
 * parameters and passes them to doRequest with a ResultParser. That parser stores the fastjson
 * result in mLoginResult and sets ack type 1 when one exists, 2 otherwise. stopLogin clears the
 * shared instance and result.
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

//编辑或者新建公司
public class NewOrUpdateCompanyProtocol extends HttpProtocol {
    private static final String TAG = NewOrUpdateCompanyProtocol.class.getSimpleName();
    private static NewOrUpdateCompanyProtocol mNewOrUpdateCompanyProtocol = null;
    private static final String UP_LOGIN = "login";

    private static final int MONITOR_TIME = 60;
    private DnAck mLoginResult = null;

    private NewOrUpdateCompanyProtocol() {

    }

    public static NewOrUpdateCompanyProtocol getInstance() {
        if(mNewOrUpdateCompanyProtocol == null) {
            mNewOrUpdateCompanyProtocol = new NewOrUpdateCompanyProtocol();
        }
        return mNewOrUpdateCompanyProtocol;
    }

    /**
     * name, phone, fax, pid and mark go out as given, and website is sent under the key "wite".
     * Only euserId and id are Base64-encoded.
     */
    public boolean startLogin(String name,String phone,String website, String fax,
                              String mark, String pid,String id, Informer informer){
        boolean nRet=false;
        try{
            Map<String,String> httpParams=new HashMap<String,String>();
            httpParams.put("name",name);
            httpParams.put("phone",phone);
            httpParams.put("wite",website);
            httpParams.put("fax",fax);
            httpParams.put("pid",pid);
            httpParams.put("mark",mark);
            httpParams.put("euserId", Base64.encode((PrefsSys.getUserId() + "")
                    .getBytes("UTF-8")));
            // id must be non-null because equals is called on it. An empty id leaves the key out
            // of the request, while a value such as "12" is sent as the Base64 of its UTF-8 bytes.
            if(!id.equals("")){
                httpParams.put("id", Base64.encode(id.getBytes("UTF-8")));
            }
            setMonitorTime(MONITOR_TIME);
            nRet = doRequest("https://crm.sample-app.example/crm/api/mobile/customer_updateCustomer", UP_LOGIN, httpParams,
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
        mNewOrUpdateCompanyProtocol = null;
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
            // Cleared first so null or empty content returns null with ack type 2.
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
