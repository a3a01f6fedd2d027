/*
 * Asks the server to delete one customer record and reads the reply as a DnAck. startLogin sends
 * the id as the Base64-encoded "customerId" parameter through doRequest with a ResultParser. parse
 * fills the shared mLoginResult with fastjson, logs it, and sets ack type 1 when a result exists
 * and 2 otherwise. getInstance shares one instance until stopLogin clears the static reference,
 * the result and the request.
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

public class DeleteEhubCustomerProtocol extends HttpProtocol {
    private static final String UP_LOGIN = "login";
    private static final int MONITOR_TIME = 60;
    private static DeleteEhubCustomerProtocol mDeleteEhubCustomerProtocol = null;
    private DnAck mLoginResult = null;
    private static final String TAG = DeleteEhubCustomerProtocol.class
            .getSimpleName();

    private DeleteEhubCustomerProtocol() {
        super();
    }

    public static DeleteEhubCustomerProtocol getInstance() {
        if (mDeleteEhubCustomerProtocol == null) {
            mDeleteEhubCustomerProtocol = new DeleteEhubCustomerProtocol();
        }
        return mDeleteEhubCustomerProtocol;
    }

    public boolean startLogin(String id, Informer informer) {
        boolean ret = false;
        try {
            Map<String, String> httpParams = new HashMap<>();
            // The id is sent under "customerId" as Base64 of its UTF-8 bytes. A null id throws
            // before any request is made.
            httpParams.put("customerId", Base64.encode(id.getBytes("UTF-8")));
            setMonitorTime(MONITOR_TIME);
            ret = doRequest("https://app.crm-portal.example/crm/api/mobile/deleteEhubCustomer", UP_LOGIN,
                    httpParams, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * After this call getInstance builds a new object, because the static reference is cleared
     * along with the result.
     */
    public boolean stopLogin() {
        mDeleteEhubCustomerProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    private void parserLoginResult(String str)
            throws UnsupportedEncodingException {
        mLoginResult= JSON.parseObject(str,DnAck.class);
    }

    private class ResultParser extends ParserByte<DnAck> {

        @Override
        public DnAck parse(String str) throws IOException {
            // Cleared first so that a null or empty body gives null and ack type 2.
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
