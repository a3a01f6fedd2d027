/*
 * Fetches a contact's note timeline and maps the JSON reply onto DnCompanyTimeLineProtocol with
 * fastjson. getInstance returns the shared instance. startLogin sends the Base64-encoded id
 * through doRequest with a ResultParser. That parser fills the shared mLoginResult through
 * parserLoginResult, logs it and sets the ack type. stopLogin clears the instance and the stored
 * result.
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
import net.bravatix.util.Base64;

import org.json.JSONException;

public class ContactTimeLineProtocol extends HttpProtocol {
    private static final String UP_LOGIN = "login";
    private static final int MONITOR_TIME = 60;
    private static ContactTimeLineProtocol mContactTimeLineProtocol = null;
    private DnCompanyTimeLineProtocol mLoginResult = null;
    private static final String TAG = ContactTimeLineProtocol.class
            .getSimpleName();

    private ContactTimeLineProtocol() {
        super();
    }

    public static ContactTimeLineProtocol getInstance() {
        if (mContactTimeLineProtocol == null) {
            mContactTimeLineProtocol = new ContactTimeLineProtocol();
        }
        return mContactTimeLineProtocol;
    }

    /**
     * The id is sent as Base64 of its UTF-8 bytes, so it must not be null. A JSONException or
     * encoding error caught here is printed, and the method returns false.
     */
    public boolean startLogin(String id, Informer informer) {
        boolean ret = false;
        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("id", Base64.encode(id.getBytes("UTF-8")));
            setMonitorTime(MONITOR_TIME);
            ret = doRequest("https://app.crm-portal.example/crm/api/mobile/contact_contactNote", UP_LOGIN,
                    httpParams, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean stopLogin() {
        mContactTimeLineProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    private void parserLoginResult(String str)
            throws UnsupportedEncodingException {
        // fastjson fills the bean by matching property names. Nothing is caught here, so a
        // malformed body makes the exception propagate out of parse.
        mLoginResult= JSON.parseObject(str,DnCompanyTimeLineProtocol.class);
    }

    private class ResultParser extends ParserByte<DnCompanyTimeLineProtocol> {

        @Override
        public DnCompanyTimeLineProtocol parse(String str) throws IOException {
            // Reset so that a null or empty body returns null with ack type 2.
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
