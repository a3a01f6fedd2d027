/*
 * Fetches the industry type list for the current user and parses it into DnIndustryProtocol with
 * fastjson. It follows the same shared-instance, startLogin and ResultParser flow as the other
 * request classes here.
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

import org.json.JSONException;

public class IndustryProtocol extends HttpProtocol {
	
	private static final String TAG = IndustryProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 1 * 60;
	private static final String UP_LOGIN = "login";
	private static IndustryProtocol mIndustryProtocol = null;
	private DnIndustryProtocol mLoginResult;
	
	private IndustryProtocol(){
		mLoginResult = null;
	}
	public static IndustryProtocol getInstance(){
		if(mIndustryProtocol == null){
			mIndustryProtocol = new IndustryProtocol();
		}
		return mIndustryProtocol;
	}
	
	public boolean startLogin(Informer informer){
		boolean result = false;
		try {
			Map<String, String> httpParams = new HashMap<String, String>();
			// Unlike the other requests here, euserId goes as plain text with no Base64 step. That
			// is why only JSONException needs catching below.
			httpParams.put("euserId",PrefsSys.getUserId() + "");
			setMonitorTime(MONITOR_TIME);
			result = doRequest("https://app.salescrm.example/crm/api/mobile/industrytype_IndustrytypeList", UP_LOGIN, httpParams,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		// False when doRequest returned false or a JSONException was caught and printed.
		return result;
	}
	/**
	 * Clears the shared reference and the stored reply before stopRequest, so a later getInstance
	 * returns a new object rather than this one.
	 */
	public boolean stopLogin(){
		mIndustryProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}
	private class ResultParser extends ParserByte<DnIndustryProtocol>{

		@Override
		public DnIndustryProtocol parse(String result) throws IOException {
			// Cleared on every parse, so the ack type below reflects only the current body: 1 when
			// fastjson produced an object, 2 for a null or empty body.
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
	private void parserLoginResult(String result) throws UnsupportedEncodingException{
		mLoginResult =  JSON.parseObject(result, DnIndustryProtocol.class);
	}
}
