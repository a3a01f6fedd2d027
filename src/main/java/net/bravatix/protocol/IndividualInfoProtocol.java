/*
 * Fetches the current user's profile and builds a DnIndividualInfoProtocol by hand with org.json
 * instead of fastjson. startLogin sends only the user id from PrefsSys, Base64 encoded, and gives
 * doRequest a new ResultParser. The parser calls parserLoginResult, which takes result and
 * resultMsg from the top level and realname and headimage from info.userInfoByPassportId. The
 * reply stays in mLoginResult until the next parse or stopLogin.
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
import net.bravatix.framework.preferences.PrefsSys;
import net.bravatix.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class IndividualInfoProtocol extends HttpProtocol {
	
	private static final String TAG = DealListProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 1 * 60;
	private static final String UP_LOGIN = "login";
	private static IndividualInfoProtocol mIndividualInfoProtocol = null;
	private DnIndividualInfoProtocol mLoginResult;
	
	private IndividualInfoProtocol(){
		mLoginResult = null;
	}
	public static IndividualInfoProtocol getInstance(){
		if(mIndividualInfoProtocol == null){
			mIndividualInfoProtocol = new IndividualInfoProtocol();
		}
		return mIndividualInfoProtocol;
	}
	
	public boolean startLogin(Informer informer){
		boolean result = false;
		try {
			Map<String, String> httpParams = new HashMap<String, String>();
			httpParams.put("euserId", Base64.encode((PrefsSys.getUserId() + "").getBytes("UTF-8")));
			setMonitorTime(MONITOR_TIME);
			result = doRequest("https://app.salescrm.example/crm/api/mobile/user_findEuserInfo", UP_LOGIN, httpParams,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Drops the shared reference and the stored reply before stopRequest, so a later getInstance
	 * makes a fresh object.
	 */
	public boolean stopLogin(){
		mIndividualInfoProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}
	private class ResultParser extends ParserByte<DnIndividualInfoProtocol>{

		@Override
		public DnIndividualInfoProtocol parse(String result) throws IOException {
			mLoginResult = null;
			if(result != null && result.length() > 0){
				parserLoginResult(result);
				// A body that is not valid JSON leaves mLoginResult null, and String.valueOf then
				// logs the text null instead of throwing.
				YXLog.i(TAG, String.valueOf(mLoginResult));
			}
			if(mLoginResult != null){
				setAckType(1);
			} else {
				setAckType(2);
			}
			return mLoginResult;
		}
		
	}
	private void parserLoginResult(String result) throws UnsupportedEncodingException{
		try {
			// A body that is not a JSON object throws here, before mLoginResult is assigned. The
			// exception is caught below, so the reply stays null and the parser reports ack type
			// 2.
			JSONObject dataObject = new JSONObject(result);
			mLoginResult = new DnIndividualInfoProtocol();
			// optString returns an empty string for a missing key. A reply without result or
			// resultMsg still gives an object with both set to empty.
			mLoginResult.setResult(dataObject.optString("result"));
			mLoginResult.setResultMsg(dataObject.optString("resultMsg"));
			// A missing or non-object info or userInfoByPassportId leaves name and headurl unset.
			// The object is still returned and counts as ack type 1. For example, {"result":"0"}
			// gives result "0", resultMsg "" and no name.
			JSONObject infoObj = dataObject.optJSONObject("info");
			if(infoObj != null){
				JSONObject userObject = infoObj.optJSONObject(("userInfoByPassportId"));
				if(userObject != null){
					mLoginResult.setName(userObject.optString("realname"));
					mLoginResult.setHeadurl(userObject.optString("headimage"));
				}
			   }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
