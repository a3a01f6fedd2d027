/*
 * Requests the record list for one customer and maps the reply onto DnFindRecordProtocol with
 * fastjson. Only customerId is sent; no user id from preferences goes with it. Use follows
 * getInstance, then startLogin, then stopLogin, with ResultParser storing each reply in the shared
 * instance's mLoginResult.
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

public class FindRecordProtocol extends HttpProtocol {
	
	private static final String TAG = FindRecordProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 1 * 60;
	private static final String UP_LOGIN = "login";
	/**
	 * Each getInstance call returns this object until stopLogin sets it back to null.
	 */
	private static FindRecordProtocol mFindRecordProtocol = null;
	private DnFindRecordProtocol mLoginResult;
	
	private FindRecordProtocol(){
		mLoginResult = null;
	}
	public static FindRecordProtocol getInstance(){
		if(mFindRecordProtocol == null){
			mFindRecordProtocol = new FindRecordProtocol();
		}
		return mFindRecordProtocol;
	}
	
	public boolean startLogin(String  customerId,Informer informer){
		boolean result = false;
		try {
			Map<String, String> httpParams = new HashMap<String, String>();
			// The id's UTF-8 bytes are Base64 encoded, so "42" goes out as the encoding of those
			// two bytes, not as the digits.
			httpParams.put("customerId", Base64.encode((customerId).getBytes("UTF-8")));
			setMonitorTime(MONITOR_TIME);
			result = doRequest("https://app.salescrm.example/crm/api/mobile/findRecord", UP_LOGIN, httpParams,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	public boolean stopLogin(){
		mFindRecordProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}
	private class ResultParser extends ParserByte<DnFindRecordProtocol>{

		@Override
		public DnFindRecordProtocol parse(String result) throws IOException {
			// The previous reply is cleared first. A null or empty body therefore leaves
			// mLoginResult null, sets ack type 2 and returns null. A body that parses to an object
			// sets ack type 1 and returns it.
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
	 * fastjson matches the reply's keys to DnFindRecordProtocol's setters, such as recordList to
	 * setRecordList.
	 */
	private void parserLoginResult(String result) throws UnsupportedEncodingException{
		mLoginResult =  JSON.parseObject(result, DnFindRecordProtocol.class);
	}
}
