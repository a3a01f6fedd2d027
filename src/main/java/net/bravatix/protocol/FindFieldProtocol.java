/*
 * Sends a findField request for one customer and turns the reply into a DnFindFieldProtocol with
 * fastjson. Callers take the shared instance from getInstance and call startLogin with a customer
 * id and an Informer. That call hands the form fields and a new ResultParser to doRequest. The
 * parser writes the outcome into mLoginResult and sets the ack type, so the instance keeps the
 * latest reply until stopLogin drops it and the shared reference.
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

public class FindFieldProtocol extends HttpProtocol {
	
	private static final String TAG = FindFieldProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 1 * 60;
	private static final String UP_LOGIN = "login";
	/**
	 * Created lazily by getInstance and cleared by stopLogin, after which the next getInstance
	 * builds a new object.
	 */
	private static FindFieldProtocol mFindFieldProtocol = null;
	private DnFindFieldProtocol mLoginResult;
	
	private FindFieldProtocol(){
		mLoginResult = null;
	}
	public static FindFieldProtocol getInstance(){
		if(mFindFieldProtocol == null){
			mFindFieldProtocol = new FindFieldProtocol();
		}
		return mFindFieldProtocol;
	}
	
	public boolean startLogin(String customerId,Informer informer){
		boolean result = false;
		try {
			Map<String, String> httpParams = new HashMap<String, String>();
			// Both ids go as Base64 of their UTF-8 bytes. A null customerId throws
			// NullPointerException here, which is not caught, and no request starts.
			httpParams.put("customerId", Base64.encode((customerId).getBytes("UTF-8")));
			httpParams.put("euserId", Base64.encode((PrefsSys.getUserId() + "").getBytes("UTF-8")));
			// MONITOR_TIME is 1 * 60 = 60. It is set on the instance and is also passed to
			// doRequest together with the value 3.
			setMonitorTime(MONITOR_TIME);
			result = doRequest("https://app.salescrm.example/crm/api/mobile/findField", UP_LOGIN, httpParams,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// False unless doRequest returned true; JSON or encoding exceptions are printed and also
		// leave it false.
		return result;
	}
	public boolean stopLogin(){
		mFindFieldProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}
	private class ResultParser extends ParserByte<DnFindFieldProtocol>{

		@Override
		public DnFindFieldProtocol parse(String result) throws IOException {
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
		mLoginResult =  JSON.parseObject(result, DnFindFieldProtocol.class);
	}
}
