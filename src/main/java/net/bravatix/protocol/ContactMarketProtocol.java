/*
 * Fetches the opportunity list for one contact and builds a DnCompanyMarketProtocol that holds
 * MarketBean entries. getInstance hands out a shared instance. startLogin sends the Base64-encoded
 * id and euserId through doRequest with a ResultParser. That parser's parse calls
 * parserLoginResult to fill the shared mLoginResult field, then sets the ack type according to
 * whether that field is set. stopLogin clears both the instance and the result.
 */
package net.bravatix.protocol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.bravatix.bean.MarketBean;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.common.ParserByte;
import net.bravatix.framework.debug.YXLog;
import net.bravatix.framework.http.HttpProtocol;
import net.bravatix.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactMarketProtocol extends HttpProtocol {
    private static final String UP_LOGIN = "login";
    private static final int MONITOR_TIME = 60;
    private static ContactMarketProtocol mContactMarketProtocol = null;
    private DnCompanyMarketProtocol mLoginResult = null;
    private static final String TAG = ContactMarketProtocol.class
            .getSimpleName();

    private ContactMarketProtocol() {
        super();
    }

    public static ContactMarketProtocol getInstance() {
        if (mContactMarketProtocol == null) {
            mContactMarketProtocol = new ContactMarketProtocol();
        }
        return mContactMarketProtocol;
    }

    /**
     * id and euserId are each sent as Base64 of their UTF-8 bytes, so neither may be null. A
     * caught JSONException or encoding error is printed and the return value stays false.
     */
    public boolean startLogin(String id, String euserId,
                              Informer informer) {
        boolean ret = false;
        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("euserId", Base64.encode(euserId.getBytes("UTF-8")));
            httpParams.put("id", Base64.encode(id.getBytes("UTF-8")));
            setMonitorTime(MONITOR_TIME);
            ret = doRequest("https://app.crm-portal.example/crm/api/mobile/contact_contactOppList", UP_LOGIN,
                    httpParams, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean stopLogin() {
        mContactMarketProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    private void parserLoginResult(String str)
            throws UnsupportedEncodingException {

        try {
            JSONObject jso = new JSONObject(str);
            // Built before the array is read, so result and resultMsg are kept even if "map" is
            // missing or is not an array; in that case setMap is never called.
            mLoginResult = new DnCompanyMarketProtocol();

            mLoginResult.setResult(jso
                    .optString("result"));

            mLoginResult.setResultMsg(jso
                    .optString("resultMsg"));


            JSONArray mArray = jso.optJSONArray("map");

            if(mArray!=null){
                ArrayList<MarketBean> list=new ArrayList<>();
                // Each element must be a JSON object, otherwise getJSONObject throws and the loop
                // stops. The reply field "cTime" fills the bean's expect date.
                for(int i=0;i<mArray.length();i++){
                    MarketBean bean=new MarketBean();
                    bean.setOpportunityName(mArray.getJSONObject(i).optString("opportunityName"));
                    bean.setOpportunityAmount(mArray.getJSONObject(i).optString("opportunityAmount"));
                    bean.setExpectDate(mArray.getJSONObject(i).optString("cTime"));
                    bean.setEuserId(mArray.getJSONObject(i).optString("euserId"));
                    // optString gives "" for a missing id, and Integer.parseInt("") throws
                    // NumberFormatException, which the JSONException catch does not handle. An id
                    // of "42" becomes 42.
                    bean.setId(Integer.parseInt(mArray.getJSONObject(i).optString("id")));
                    list.add(bean);
                }
                mLoginResult.setMap(list);
            }

        } catch (JSONException e) {
            // mLoginResult is not reset here, so after a JSONException parse still returns the
            // partly filled object and sets ack type 1.
            e.printStackTrace();
        }
    }

    private class ResultParser extends ParserByte<DnCompanyMarketProtocol> {

        @Override
        public DnCompanyMarketProtocol parse(String str) throws IOException {
            // Cleared before parsing so that a null or empty body gives null and ack type 2 rather
            // than the previous list.
            mLoginResult = null;
            if (str != null && str.length() > 0) {
                parserLoginResult(str);
                if (mLoginResult != null) {
                    YXLog.i(TAG, mLoginResult.toString());
                }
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
