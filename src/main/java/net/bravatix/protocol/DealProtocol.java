/*
 * Sends the current user's id to the server and maps the JSON reply onto DnDealProtocol with
 * fastjson. startLogin reads the user id from PrefsSys, so it takes no id argument. It passes the
 * request to doRequest with a ResultParser, which fills the shared mLoginResult and sets the ack
 * type. getInstance shares one instance until stopLogin clears it.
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

public class DealProtocol extends HttpProtocol {
    private static final String UP_LOGIN = "login";
    private static final int MONITOR_TIME = 60;
    private static DealProtocol mDealProtocol = null;
    private  DnDealProtocol mLoginResult = null;
    private static final String TAG = DealProtocol.class
            .getSimpleName();

    private DealProtocol() {
        super();
    }

    public static DealProtocol getInstance() {
        if (mDealProtocol == null) {
            mDealProtocol = new DealProtocol();
        }
        return mDealProtocol;
    }

    public boolean startLogin(Informer informer) {
        boolean ret = false;
        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            // getUserId()+"" turns the id into text before its UTF-8 bytes are Base64-encoded, so
            // an id of 7 is sent as the encoding of "7".
            httpParams.put("euserId",  Base64.encode((PrefsSys.getUserId()+"").getBytes("UTF-8")));
            setMonitorTime(MONITOR_TIME);
            ret = doRequest("https://app.crm-portal.example/crm/api/mobile/opportunity_getAddOpptype", UP_LOGIN,
                    httpParams, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean stopLogin() {
        mDealProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    private void parserLoginResult(String str)
            throws UnsupportedEncodingException {
     // Nothing is caught here, so a reply that fastjson cannot parse propagates out of parse
     // instead of ending with ack type 2.
     mLoginResult= JSON.parseObject(str,DnDealProtocol.class);
    }

    private class ResultParser extends ParserByte<DnDealProtocol> {

        @Override
        public DnDealProtocol parse(String str) throws IOException {
            // Reset so that a null or empty body returns null rather than the previous result.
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
