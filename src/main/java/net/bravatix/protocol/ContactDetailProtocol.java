/*
 * Fetches one contact's details from the server and turns the JSON reply into a
 * DnContactDetailProtocol. Callers get the shared instance with getInstance and call startLogin
 * with the contact id and euserId. The request goes through doRequest with a ResultParser. That
 * parser calls parserLoginResult, which fills the mLoginResult field the two share, and then sets
 * the ack type before returning the result. stopLogin drops the shared instance and the stored
 * result, so the next getInstance builds a new object.
 */
package net.bravatix.protocol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.bravatix.framework.common.Informer;
import net.bravatix.framework.common.ParserByte;
import net.bravatix.framework.debug.YXLog;
import net.bravatix.framework.http.HttpProtocol;
import net.bravatix.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetailProtocol extends HttpProtocol {
    private static final String UP_LOGIN = "login";
    private static final int MONITOR_TIME = 60;
    private static ContactDetailProtocol mContactDetailProtocol = null;
    private DnContactDetailProtocol mLoginResult = null;
    private static final String TAG = ContactDetailProtocol.class
            .getSimpleName();

    private ContactDetailProtocol() {
        super();
    }

    public static ContactDetailProtocol getInstance() {
        if (mContactDetailProtocol == null) {
            mContactDetailProtocol = new ContactDetailProtocol();
        }
        return mContactDetailProtocol;
    }


    /**
     * Both arguments are sent as Base64 of their UTF-8 bytes, so neither may be null. Returns what
     * doRequest reports, or false if a JSONException or encoding error is caught and printed.
     */
    public boolean startLogin(String id, String euserId,
                              Informer informer) {
        boolean ret = false;
        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("euserId", Base64.encode(euserId.getBytes("UTF-8")));
            httpParams.put("id", Base64.encode(id.getBytes("UTF-8")));
            // The same MONITOR_TIME value goes to setMonitorTime and to doRequest, so changing the
            // constant changes both.
            setMonitorTime(MONITOR_TIME);
            ret = doRequest("https://app.crm-portal.example/crm/api/mobile/contact_contactInfo", UP_LOGIN,
                    httpParams, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean stopLogin() {
        // Clearing the static reference makes a later getInstance call create a new instance
        // instead of reusing this one.
        mContactDetailProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    /**
     * A malformed reply, or a "map" without its contact or customer object, leaves mLoginResult
     * null. Missing keys read as empty strings via optString.
     */
    private void parserLoginResult(String str)
            throws UnsupportedEncodingException {

        try {
            JSONObject jso = new JSONObject(str);
            // Created before "map" is read, so result and resultMsg are filled even when the reply
            // has no map.
            mLoginResult = new DnContactDetailProtocol();

            mLoginResult.setResult(jso
                    .optString("result"));

            mLoginResult.setResultMsg(jso
                    .optString("resultMsg"));


            JSONObject mObject = jso.optJSONObject("map");

            if(mObject!=null){
                // Both objects are fetched before any setter runs, so a map missing either one
                // fills no contact or customer field before the jump to the catch.
                JSONObject customer=mObject.getJSONObject("customer");
                JSONObject contact=mObject.getJSONObject("contact");
                mLoginResult.setRealname(contact.optString("realname"));
                mLoginResult.setId(contact.optString("id"));
                mLoginResult.setEuserId(contact.optString("euserId"));
                mLoginResult.setGender(contact.optString("gender"));
                mLoginResult.setPosition(contact.optString("position"));
                mLoginResult.setRemark(contact.optString("remarks"));
                mLoginResult.setMobile(contact.optString("mobilenum"));
                mLoginResult.setTelephone(contact.optString("Tel"));
                mLoginResult.setEmail(contact.optString("email"));
                mLoginResult.setCustomerName(customer.optString("customerName"));
                mLoginResult.setCustomerId(customer.optString("id"));
            }

        } catch (JSONException e) {
            // Drops the half-filled object so that parse reports failure instead of returning
            // partial data.
            mLoginResult = null;
            e.printStackTrace();
        }
    }

    private class ResultParser extends ParserByte<DnContactDetailProtocol> {

        @Override
        public DnContactDetailProtocol parse(String str) throws IOException {
            // Reset first so a null or empty body cannot return the previous request's result.
            mLoginResult = null;
            if (str != null && str.length() > 0) {
                parserLoginResult(str);
                if (mLoginResult != null) {
                    YXLog.i(TAG, mLoginResult.toString());
                }
            }

            // Ack type is 1 when a result object exists and 2 otherwise, so a reply without "map"
            // still counts as 1.
            if (mLoginResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }

            return mLoginResult;
        }

    }
}
