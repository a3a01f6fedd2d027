/*
 * Requests the note timeline of one customer and maps the JSON reply onto
 * DnCompanyTimeLineProtocol with fastjson. startLogin Base64-encodes the customer id and gives
 * doRequest a ResultParser. parse clears the shared mLoginResult, fills it through
 * parserLoginResult, and sets ack type 1 or 2 by whether it is non-null. stopLogin clears the
 * singleton, the result and the request.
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

public class CompanyTimeLineProtocol extends HttpProtocol
{
	private static final String TAG = CompanyTimeLineProtocol.class.getSimpleName();
	private static CompanyTimeLineProtocol mCompanyTimeLineProtocol = null;

	private static final String UP_LOGIN = "login";
	private static final int MONITOR_TIME = 60;

	/**
	 * Shared by parserLoginResult and ResultParser.parse; set to null at the start of each parse
	 * and by stopLogin.
	 */
	private DnCompanyTimeLineProtocol mLoginResult = null;

	private CompanyTimeLineProtocol()
	{
	}

	/**
	 * 获取Instance
	 * 
	 * @return CompanyTimeLineProtocol
	 */
	public static CompanyTimeLineProtocol getInstance()
	{
		if (mCompanyTimeLineProtocol == null)
		{
			mCompanyTimeLineProtocol = new CompanyTimeLineProtocol();
		}
		return mCompanyTimeLineProtocol;
	}

	/**
	 * 请求客户的记录时间线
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
			// The id goes out as Base64 of its UTF-8 bytes. UTF-8 is always supported, so the
			// encoding catch is not reached from here.
			httpParams.put("id", Base64.encode(id.getBytes("UTF-8")));

			setMonitorTime(MONITOR_TIME);

			bFlag = doRequest("https://app.crm-portal.example/crm/api/mobile/customer_CustomerNote", UP_LOGIN,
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
		// After this, the next getInstance creates a new instance.
		mCompanyTimeLineProtocol = null;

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
		mLoginResult = JSON.parseObject(str, DnCompanyTimeLineProtocol.class);
	}

	private class ResultParser extends ParserByte<DnCompanyTimeLineProtocol>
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
		 * @return DnCompanyTimeLineProtocol 解析结果，无数据时为 null
		 */
		@Override
		public DnCompanyTimeLineProtocol parse(String str) throws IOException
		{
			mLoginResult = null;

			if (str != null && str.length() > 0)
			{
				parserLoginResult(str);

				YXLog.i(TAG, mLoginResult.toString());
			}

			// Ack type 1 when fastjson produced an object, 2 for a null or empty reply.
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
