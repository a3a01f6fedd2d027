/*
 * Asks the server to delete one opportunity and reads the reply as a plain DnAck. getInstance
 * returns the shared instance. startLogin sends the id as the Base64-encoded "oppId" parameter
 * through doRequest with a ResultParser. That parser fills the shared mLoginResult with fastjson
 * and sets the ack type according to whether a result was produced. stopLogin clears the instance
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

public class DealDeleteProtocol extends HttpProtocol {
    private static final String UP_LOGIN = "login";
    private static final int MONITOR_TIME = 60;
    private static DealDeleteProtocol mDealDeleteProtocol = null;
    private DnAck mLoginResult = null;
    private static final String TAG = DealDeleteProtocol.class
            .getSimpleName();

    private DealDeleteProtocol() {
        super();
    }

    public static DealDeleteProtocol getInstance() {
        if (mDealDeleteProtocol == null) {
            mDealDeleteProtocol = new DealDeleteProtocol();
        }
        return mDealDeleteProtocol;
    }

    public boolean startLogin(String id, Informer informer) {
        boolean ret = false;
        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            // The caller's id goes out under the key "oppId" as Base64 of its UTF-8 bytes. A null
            // id throws before the request is made.
            httpParams.put("oppId", Base64.encode(id.getBytes("UTF-8")));
            setMonitorTime(MONITOR_TIME);
            ret = doRequest("https://app.crm-portal.example/crm/api/mobile/opportunity_deleteOpp", UP_LOGIN,
                    httpParams, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean stopLogin() {
        mDealDeleteProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    private void parserLoginResult(String str)
            throws UnsupportedEncodingException {
        // Only the properties DnAck declares are filled, and fastjson skips any other keys in the
        // reply by default.
        mLoginResult= JSON.parseObject(str,DnAck.class);
    }

    private class ResultParser extends ParserByte<DnAck> {

        @Override
        public DnAck parse(String str) throws IOException {
            // Cleared first so that a null or empty body ends with ack type 2 and a null return.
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
