/*
 * Requests one customer's details with its contact list and builds a DnCompanyDetailProtocol from
 * the reply by hand with org.json. startLogin sends Base64-encoded euserId and id and gives
 * doRequest a ResultParser. parse resets the shared mLoginResult and lets parserLoginResult fill
 * it. It then logs the result when present and sets ack type 1 or 2 by whether a result exists.
 * stopLogin clears the singleton, the result and the request.
 */
package net.bravatix.protocol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.bravatix.bean.ContactBean;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.common.ParserByte;
import net.bravatix.framework.debug.YXLog;
import net.bravatix.framework.http.HttpProtocol;
import net.bravatix.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyDetailProtocol extends HttpProtocol
{
	private static final String TAG = CompanyDetailProtocol.class.getSimpleName();
	private static CompanyDetailProtocol mCompanyDetailProtocol = null;

	private static final String UP_LOGIN = "login";
	private static final int MONITOR_TIME = 60;

	/**
	 * Shared between parserLoginResult, which creates it, and ResultParser.parse, which nulls it
	 * first and returns it.
	 */
	private DnCompanyDetailProtocol mLoginResult = null;

	private CompanyDetailProtocol()
	{
	}

	/**
	 * 获取Instance
	 * 
	 * @return CompanyDetailProtocol
	 */
	public static CompanyDetailProtocol getInstance()
	{
		if (mCompanyDetailProtocol == null)
		{
			mCompanyDetailProtocol = new CompanyDetailProtocol();
		}
		return mCompanyDetailProtocol;
	}

	/**
	 * 请求客户详情及其联系人列表
	 * 
	 * @param id
	 *            客户ID
	 * @param euserId
	 *            用户ID
	 * @param informer
	 *            结果回调
	 * 
	 * @return boolean doRequest 的结果，出错时为 false
	 */
	public boolean startLogin(String id,String euserId, Informer informer)
	{
		boolean bFlag = false;
		Map<String, String> httpParams = null;

		try
		{
			httpParams = new HashMap<String, String>();
			// Both values are sent as Base64 of their UTF-8 bytes. UTF-8 is always available in
			// Java, so the encoding catch is not reached from here.
			httpParams.put("euserId", Base64.encode(euserId.getBytes("UTF-8")));
			httpParams.put("id", Base64.encode(id.getBytes("UTF-8")));

			setMonitorTime(MONITOR_TIME);

			bFlag = doRequest("https://app.crm-portal.example/crm/api/mobile/customer_CustomerInfo", UP_LOGIN,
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
		mCompanyDetailProtocol = null;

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
	    // Malformed JSON makes the JSONObject constructor throw before the result object exists.
	    // mLoginResult then stays null and parse reports ack type 2.
	    try
        {
            JSONObject jsonObj = new JSONObject(str);
            // From here on the result exists, so a JSONException later in the loop leaves a
            // non-null result. That result has result and resultMsg set but no contact list.
            mLoginResult = new DnCompanyDetailProtocol();
            // optString gives "" for a missing key, so these fields are never null.
            mLoginResult.setResult(jsonObj.optString("result"));
            mLoginResult.setResultMsg(jsonObj.optString("resultMsg"));
            JSONObject mapJsonObject = jsonObj.optJSONObject("map");
            // Without a "map" object the contact list is never set on the result.
            if(mapJsonObject!=null){
                JSONArray jsonArray = mapJsonObject.optJSONArray("contactsList");
                JSONObject contacts = mapJsonObject.optJSONObject("customerInfo");
                ArrayList<ContactBean> contactsList = new ArrayList<ContactBean>();
                // The null check sits in the loop condition, so a missing contactsList yields an
                // empty list that is still set on the result.
                for(int i=0;jsonArray!=null && i<jsonArray.length();i++){
                    ContactBean b = new ContactBean();
                    b.setRealname(jsonArray.getJSONObject(i).optString("realname"));
                    b.setId(jsonArray.getJSONObject(i).optString("id"));
                    // Every contact gets the same company name, taken from
                    // map.customerInfo.customerName rather than from its own entry.
                    b.setCompany(contacts.optString("customerName"));
                    b.setEuserId(jsonArray.getJSONObject(i).optString("euserId"));
                    contactsList.add(b);
                }
                mLoginResult.setContactsList(contactsList);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
	}

	private class ResultParser extends ParserByte<DnCompanyDetailProtocol>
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
		 * @return DnCompanyDetailProtocol 解析结果，无数据时为 null
		 */
		@Override
		public DnCompanyDetailProtocol parse(String str) throws IOException
		{
			mLoginResult = null;

			if (str != null && str.length() > 0)
			{
				parserLoginResult(str);

				if (mLoginResult != null)
				{
					YXLog.i(TAG, mLoginResult.toString());
				}
			}

			// Ack type 1 when a result object was built, 2 when the reply was empty or the JSON
			// could not be read.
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
