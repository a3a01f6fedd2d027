/*
 * Requests one page of the opportunity list and maps the JSON reply onto DnDealListProtocol with
 * fastjson. startLogin builds the query from its arguments plus the role type and user id held in
 * PrefsSys. It then passes the query to doRequest with a ResultParser, which fills the shared
 * mLoginResult, logs it and sets the ack type. getInstance shares one instance until stopLogin
 * clears it.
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

public class DealListProtocol extends HttpProtocol {
    private static final String UP_LOGIN = "login";
    private static final int MONITOR_TIME = 60;
    private static DealListProtocol mDealListProtocol = null;
    private DnDealListProtocol mLoginResult = null;
    private static final String TAG = DealListProtocol.class
            .getSimpleName();

    private DealListProtocol() {
        super();
    }

    public static DealListProtocol getInstance() {
        if (mDealListProtocol == null) {
            mDealListProtocol = new DealListProtocol();
        }
        return mDealListProtocol;
    }

    public boolean startLogin(int type, int currentpage, int maxresult,String flag, String search,String tag,
                              Informer informer) {
        boolean ret = false;
        try {
            Map<String, String> httpParams = new HashMap<String, String>();
            // Numbers are sent as decimal text, so currentpage 2 and maxresult 20 become "2" and
            // "20".
            httpParams.put("currentpage", currentpage+"");
            httpParams.put("maxresult", maxresult+"");
            httpParams.put("roletype", PrefsSys.getRoleType());
            // Only the user id is Base64-encoded in this request. PrefsSys.getUserId()+"" turns it
            // into text first, so its string form is what gets encoded.
            httpParams.put("euserId",  Base64.encode((PrefsSys.getUserId()+"").getBytes("UTF-8")));
            httpParams.put("type",  type+"");
            // tag is always added, unlike flag and search, which are added only under the
            // conditions below.
            httpParams.put("tag",  tag);
            // "0" means no flag filter
            if(!flag.equals("0")){
                httpParams.put("flag",  flag);
            }

            // Empty search text leaves the parameter out entirely. Both flag and search must be
            // non-null, because equals is called on them.
            if(!search.equals("")){
                httpParams.put("search",  search);
            }


            setMonitorTime(MONITOR_TIME);
            ret = doRequest("https://app.crm-portal.example/crm/api/mobile/opportunity_OppList", UP_LOGIN,
                    httpParams, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean stopLogin() {
        mDealListProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }

    private void parserLoginResult(String str)
            throws UnsupportedEncodingException {
        mLoginResult= JSON.parseObject(str,DnDealListProtocol.class);
    }

    private class ResultParser extends ParserByte<DnDealListProtocol> {

        @Override
        public DnDealListProtocol parse(String str) throws IOException {
            // Reset first so that a null or empty body returns null with ack type 2.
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
