/*
 * Sends a customer-deletion request and reads the JSON reply into a DnAck with fastjson.
 * startLogin Base64-encodes the customer id and gives doRequest a new ResultParser. When the reply
 * arrives, ResultParser.parse clears the shared mLoginResult, fills it through parserLoginResult,
 * and sets ack type 1 if a result exists or 2 if not. stopLogin drops the singleton, the result
 * and the running request.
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

public class CompanyDeleteProtocol extends HttpProtocol
{
	private static final String TAG = CompanyDeleteProtocol.class.getSimpleName();
	/**
	 * Created lazily by getInstance and set back to null by stopLogin, so a call after stopping
	 * builds a fresh instance.
	 */
	private static CompanyDeleteProtocol mCompanyDeleteProtocol = null;

	private static final String UP_LOGIN = "login";
	private static final int MONITOR_TIME = 60;

	/**
	 * Written by ResultParser.parse through parserLoginResult and returned from it. It is reset at
	 * the start of each parse, so an earlier reply is not reported again.
	 */
	private DnAck mLoginResult = null;

	private CompanyDeleteProtocol()
	{
	}

	/**
	 * 获取Instance
	 * 
	 * @return CompanyDeleteProtocol
	 */
	public static CompanyDeleteProtocol getInstance()
	{
		if (mCompanyDeleteProtocol == null)
		{
			mCompanyDeleteProtocol = new CompanyDeleteProtocol();
		}
		return mCompanyDeleteProtocol;
	}

	/**
	 * 请求删除客户
	 * 
	 * @param id
	 *            客户ID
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
			// The id is sent as Base64 of its UTF-8 bytes; for "12" those bytes are 0x31 0x32.
			// Java guarantees UTF-8 support, so the UnsupportedEncodingException catch below is
			// not reached from this call.
			httpParams.put("id", Base64.encode(id.getBytes("UTF-8")));

			setMonitorTime(MONITOR_TIME);

			// MONITOR_TIME is passed here as well as to setMonitorTime above. If doRequest throws
			// JSONException, bFlag keeps its false default.
			bFlag = doRequest("https://app.crm-portal.example/crm/api/mobile/customer_deleteCustomer", UP_LOGIN,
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
		// Clearing the static reference makes the next getInstance return a new object rather than
		// this stopped one.
		mCompanyDeleteProtocol = null;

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

			if (mLoginResult != null)
			{
				// Ack type 1 means a DnAck was produced; type 2 covers a reply that was null,
				// empty or parsed to nothing.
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
