/*
 * Fetches one page of the filtered and searched customer list and maps the JSON reply onto
 * DnCompanyListProtocol with fastjson. startLogin reads role type and user id from PrefsSys,
 * builds the parameters and gives doRequest a ResultParser. parse resets the shared mLoginResult,
 * fills it through parserLoginResult, and sets ack type 1 or 2 by whether it is non-null.
 * stopLogin clears the singleton, the result and the request.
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

public class CompanyListProtocol extends HttpProtocol
{
	private static final String TAG = CompanyListProtocol.class.getSimpleName();
	private static CompanyListProtocol mCompanyListProtocol = null;

	private static final String UP_LOGIN = "login";
	private static final int MONITOR_TIME = 60;

	private DnCompanyListProtocol mLoginResult = null;

	private CompanyListProtocol()
	{
	}

	/**
	 * 获取Instance
	 * 
	 * @return CompanyListProtocol
	 */
	public static CompanyListProtocol getInstance()
	{
		if (mCompanyListProtocol == null)
		{
			mCompanyListProtocol = new CompanyListProtocol();
		}
		return mCompanyListProtocol;
	}

	/**
	 * 分页请求客户列表
	 * 
	 * @param currentPage
	 *            当前页
	 * @param maxResult
	 *            每页条数
	 * @param filter
	 *            筛选条件，为 "0" 时不传
	 * @param searchWords
	 *            搜索关键字，为空时不传
	 * @param informer
	 *            结果回调
	 * 
	 * @return boolean doRequest 的结果，出错时为 false
	 */
	public boolean startLogin(int currentPage,int maxResult,String filter,String searchWords,Informer informer)
	{
		boolean bFlag = false;
		Map<String, String> httpParams = null;

		try
		{
			String roleType = PrefsSys.getRoleType();
			// Appending "" turns whatever getUserId returns into its string form before it is
			// Base64-encoded below.
			String userId = PrefsSys.getUserId()+"";
			httpParams = new HashMap<String, String>();
			// Page number, page size and roletype go as plain strings; only euserId is
			// Base64-encoded.
			httpParams.put("currentpage", ""+currentPage);
			httpParams.put("maxresult", ""+maxResult);
			httpParams.put("roletype", roleType);
			httpParams.put("euserId", Base64.encode(userId.getBytes("UTF-8")));
			// An empty search string and a filter of "0" leave their keys out entirely. For page
			// 2, size 20, filter "0" and search "", the map holds only currentpage "2", maxresult
			// "20", roletype and euserId. Both arguments must be non-null, since equals is called
			// on them.
			if(!searchWords.equals("")){
			    httpParams.put("search", searchWords);
			}
			if(!filter.equals("0")){
			    httpParams.put("flag", filter);
			}
			

			setMonitorTime(MONITOR_TIME);

			bFlag = doRequest("https://app.crm-portal.example/crm/api/mobile/customer_CustomerList", UP_LOGIN,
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
		mCompanyListProtocol = null;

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
		// fastjson fills the bean's properties from the reply's keys by name.
		mLoginResult = JSON.parseObject(str, DnCompanyListProtocol.class);
	}

	private class ResultParser extends ParserByte<DnCompanyListProtocol>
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
		 * @return DnCompanyListProtocol 解析结果，无数据时为 null
		 */
		@Override
		public DnCompanyListProtocol parse(String str) throws IOException
		{
			mLoginResult = null;

			if (str != null && str.length() > 0)
			{
				parserLoginResult(str);

				YXLog.i(TAG, mLoginResult.toString());
			}

			// Ack type 1 when fastjson produced an object, 2 for an empty or null reply.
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
