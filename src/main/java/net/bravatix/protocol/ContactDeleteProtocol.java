/*
 * Sends a contact-deletion request and reads the JSON reply into a DnAck with fastjson. startLogin
 * Base64-encodes the contact id and gives doRequest a ResultParser. parse clears the shared
 * mLoginResult, fills it through parserLoginResult, and sets ack type 1 for a result or 2 for
 * none. stopLogin clears the singleton, the result and the request.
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

public class ContactDeleteProtocol extends HttpProtocol
{
	private static final String TAG = ContactDeleteProtocol.class.getSimpleName();
	private static ContactDeleteProtocol mContactDeleteProtocol = null;

	private static final String UP_LOGIN = "login";
	private static final int MONITOR_TIME = 60;

	/**
	 * Written by parserLoginResult; reset to null by parse before each reply and by stopLogin.
	 */
	private DnAck mLoginResult = null;

	private ContactDeleteProtocol()
	{
	}

	/**
	 * 获取Instance
	 * 
	 * @return ContactDeleteProtocol
	 */
	public static ContactDeleteProtocol getInstance()
	{
		if (mContactDeleteProtocol == null)
		{
			mContactDeleteProtocol = new ContactDeleteProtocol();
		}
		return mContactDeleteProtocol;
	}

	/**
	 * 请求删除联系人
	 * 
	 * @param id
	 *            联系人ID
	 * @param informer
	 *            结果回调
	 * 
	 * @return boolean doRequest 的结果，出错时为 false
	 */
	public boolean startLogin(String id, Informer informer)
	{
		boolean bFlag = false;
		Map<String, String> httpParams = null;

		try
		{
			httpParams = new HashMap<String, String>();
			// For id "12" the encoded bytes are 0x31 0x32, its UTF-8 form. UTF-8 support is
			// guaranteed in Java, so the encoding catch is not reached from here.
			httpParams.put("id", Base64.encode(id.getBytes("UTF-8")));

			setMonitorTime(MONITOR_TIME);

			// MONITOR_TIME goes both to setMonitorTime and to doRequest. A JSONException from
			// doRequest leaves bFlag false.
			bFlag = doRequest("https://app.crm-portal.example/crm/api/mobile/contact_deleteContact", UP_LOGIN,
					httpParams, 3, MONITOR_TIME, new ResultParser(), informer);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return bFlag;
	}

	/**
	 * 停止请求
	 * 
	 * @return boolean 停止请求是否成功
	 */
	public boolean stopLogin()
	{
		// After this, the next getInstance builds a fresh instance.
		mContactDeleteProtocol = null;

		mLoginResult = null;

		stopRequest();

		return true;
	}

	/**
	 * 解析返回数据
	 * 
	 * @param str
	 *            返回的 JSON 字符串
	 * @throws UnsupportedEncodingException 
	 */
	private void parserLoginResult(String str) throws UnsupportedEncodingException
	{
		mLoginResult = JSON.parseObject(str, DnAck.class);
	}

	private class ResultParser extends ParserByte<DnAck>
	{
		public ResultParser()
		{
		}

		/**
		 * 解析响应数据并设置应答类型
		 * 
		 * @param str
		 *            响应数据
		 * 
		 * @return DnAck 解析结果，无数据时为 null
		 */
		@Override
		public DnAck parse(String str) throws IOException
		{
			mLoginResult = null;

			if (str != null && str.length() > 0)
			{
				parserLoginResult(str);

				YXLog.i(TAG, mLoginResult.toString());
			}

			// Ack type 1 when a DnAck was parsed, 2 when the reply was null or empty.
			if (mLoginResult != null)
			{
				setAckType(1);
			}
			else
			{
				setAckType(2);
			}

			return mLoginResult;
		}
	}
}
