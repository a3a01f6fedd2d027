/*
 * Requests the customers belonging to the current user and maps the JSON reply onto
 * DnCompanyProtocol with fastjson. startLogin takes the user id and role type from PrefsSys and
 * gives doRequest a ResultParser. parse clears the shared mLoginResult, fills it through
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
import net.bravatix.framework.preferences.PrefsSys;
import net.bravatix.util.Base64;

import org.json.JSONException;

public class CompanyProtocol extends HttpProtocol
{
	private static final String TAG = CompanyProtocol.class.getSimpleName();
	/**
	 * Created lazily by getInstance and nulled by stopLogin, so the instance used after a stop is
	 * a new one.
	 */
	private static CompanyProtocol mCompanyProtocol = null;

	private static final String UP_LOGIN = "login";
	private static final int MONITOR_TIME = 60;

	private DnCompanyProtocol mLoginResult = null;

	private CompanyProtocol()
	{
	}

	/**
	 * 获取Instance
	 * 
	 * @return CompanyProtocol
	 */
	public static CompanyProtocol getInstance()
	{
		if (mCompanyProtocol == null)
		{
			mCompanyProtocol = new CompanyProtocol();
		}
		return mCompanyProtocol;
	}

	/**
	 * 请求当前用户的客户
	 * 
	 * @param informer
	 *            结果回调
	 * 
	 * @return boolean doRequest 的结果，出错时为 false
	 */
	public boolean startLogin(Informer informer)
	{
		boolean bFlag = false;
		Map<String, String> httpParams = null;

		try
		{
			// Appending "" converts the stored user id to its string form; for a user id of 7, the
			// encoded bytes are those of "7".
			String euserId = PrefsSys.getUserId()+"";
			String roletype = PrefsSys.getRoleType();
			httpParams = new HashMap<String, String>();
			httpParams.put("euserId", Base64.encode(euserId.getBytes("UTF-8")));
			// Role type is sent as stored, without Base64 encoding.
			httpParams.put("roletype", roletype);

			setMonitorTime(MONITOR_TIME);

			// If doRequest throws JSONException, bFlag keeps its false default.
			bFlag = doRequest("https://app.crm-portal.example/crm/api/mobile/user_getCustomer", UP_LOGIN,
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
		mCompanyProtocol = null;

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
		mLoginResult = JSON.parseObject(str, DnCompanyProtocol.class);
	}

	private class ResultParser extends ParserByte<DnCompanyProtocol>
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
		 * @return DnCompanyProtocol 解析结果，无数据时为 null
		 */
		@Override
		public DnCompanyProtocol parse(String str) throws IOException
		{
			// Reset first, so an empty reply yields null and ack type 2 instead of the previous
			// result.
			mLoginResult = null;

			if (str != null && str.length() > 0)
			{
				parserLoginResult(str);

				YXLog.i(TAG, mLoginResult.toString());
			}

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
