/*
 * Requests one page of contacts and maps the reply onto DnIndividualListProtocol with fastjson.
 * startLogin builds the form fields from its paging and filter arguments plus the role type and
 * user id read from PrefsSys. It passes them with a new ResultParser to doRequest. The parser
 * stores the parsed page in mLoginResult on the shared instance, which lives until stopLogin.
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

public class IndividualListProtocol extends HttpProtocol {
	
	private static final String TAG = IndividualListProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 1 * 60;
	private static final String UP_LOGIN = "login";
	private static IndividualListProtocol mIndividualListProtocol = null;
	private DnIndividualListProtocol mLoginResult;
	
	private IndividualListProtocol(){
		mLoginResult = null;
	}
	public static IndividualListProtocol getInstance(){
		if(mIndividualListProtocol == null){
			mIndividualListProtocol = new IndividualListProtocol();
		}
		return mIndividualListProtocol;
	}
	
	/**
	 * flag must not be null, because it is compared with equals. search is stored as given, and
	 * HashMap accepts a null value.
	 */
	public boolean startLogin(int currentpage, int maxresult, String flag,
			String search, Informer informer) {
		boolean result = false;
		try {
			Map<String, String> httpParams = new HashMap<String, String>();
			// Paging numbers go as decimal text: currentpage 2 and maxresult 20 become "2" and
			// "20". Of all the fields, only euserId is Base64 encoded.
			httpParams.put("currentpage", currentpage + "");
			httpParams.put("maxresult", maxresult + "");
			httpParams.put("roletype", PrefsSys.getRoleType());
			httpParams.put("euserId", Base64.encode((PrefsSys.getUserId() + "").getBytes("UTF-8")));
			httpParams.put("search", search);
			// "0" means no filter, so the flag is only sent otherwise
			if (!flag.equals("0")) {
				httpParams.put("flag", flag);
			}

			setMonitorTime(MONITOR_TIME);
			result = doRequest("https://app.salescrm.example/crm/api/mobile/contact_contactList", UP_LOGIN, httpParams,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Clearing the static reference means the next getInstance builds a new object, with no
	 * earlier reply.
	 */
	public boolean stopLogin(){
		mIndividualListProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}
	private class ResultParser extends ParserByte<DnIndividualListProtocol>{

		@Override
		public DnIndividualListProtocol parse(String result) throws IOException {
			// Resetting first makes sure an empty or null body yields null and ack type 2, rather
			// than returning the previous page.
			mLoginResult = null;
			if(result != null && result.length() > 0){
				parserLoginResult(result);
				YXLog.i(TAG, mLoginResult.toString());
			}
			if(mLoginResult != null){
				setAckType(1);
			} else {
				setAckType(2);
			}
			return mLoginResult;
		}
		
	}
	/**
	 * The JSON key map fills the list through setMap; other keys fill whatever DnAck declares.
	 */
	private void parserLoginResult(String result) throws UnsupportedEncodingException{
		mLoginResult =  JSON.parseObject(result, DnIndividualListProtocol.class);
	}
}
