/*
 * Submits edits to the current user's profile and reads back only a plain DnAck, because fastjson
 * parses the reply into DnAck itself. Callers pass name, sex, position and company name to
 * startLogin on the shared instance. ResultParser then stores the parsed ack in mLoginResult and
 * sets ack type 1 when one was parsed and 2 otherwise.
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
import net.bravatix.framework.preferences.PrefsSys;
import net.bravatix.util.Base64;

import org.json.JSONException;

public class InfoModifyProtocol extends HttpProtocol {
	
	private static final String TAG = InfoModifyProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 1 * 60;
	private static final String UP_LOGIN = "login";
	private static InfoModifyProtocol mInfoModifyProtocol = null;
	/**
	 * Typed as DnAck, so only the properties DnAck declares are filled from the reply.
	 */
	private DnAck mLoginResult;
	
	private InfoModifyProtocol(){
		mLoginResult = null;
	}
	public static InfoModifyProtocol getInstance(){
		if(mInfoModifyProtocol == null){
			mInfoModifyProtocol = new InfoModifyProtocol();
		}
		return mInfoModifyProtocol;
	}
	
	/**
	 * The four text arguments are not checked. A null one is stored in the map as a null value.
	 */
	public boolean startLogin(String name,String sex,String position,String customerName, Informer informer){
		boolean result = false;
		try {
			Map<String, String> httpParams = new HashMap<String, String>();
			// The user id goes under key id, not euserId, as Base64 of its UTF-8 text. name, sex,
			// position and customerName are sent unchanged.
			httpParams.put("id", Base64.encode((PrefsSys.getUserId() + "").getBytes("UTF-8")));
			httpParams.put("name", name);
			httpParams.put("sex", sex);
			httpParams.put("customerName", customerName);
			// The position value goes under the key persion exactly as spelled here; renaming that
			// key changes what the request carries.
			httpParams.put("persion",position);
			setMonitorTime(MONITOR_TIME);
			result = doRequest("https://app.salescrm.example/crm/api/mobile/user_editEuserInfo", UP_LOGIN, httpParams,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * After this call getInstance creates a new object, and mLoginResult no longer holds the last
	 * ack.
	 */
	public boolean stopLogin(){
		mInfoModifyProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}
	private class ResultParser extends ParserByte<DnAck>{

		@Override
		public DnAck parse(String result) throws IOException {
			// Reset before parsing, so a null or empty body returns null with ack type 2 instead
			// of an earlier ack.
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
		mLoginResult =  JSON.parseObject(result, DnAck.class);
	}
}
