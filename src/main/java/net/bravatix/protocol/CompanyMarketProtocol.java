/*
 * Requests the sales opportunities of one customer and builds a DnCompanyMarketProtocol from the
 * reply by hand with org.json. startLogin sends Base64-encoded euserId and id and gives doRequest
 * a ResultParser. parse resets the shared mLoginResult and lets parserLoginResult fill it. It then
 * logs the result when present and sets ack type 1 or 2 by whether a result exists. stopLogin
 * clears the singleton, the result and the running request.
 */
package net.bravatix.protocol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.bravatix.bean.MarketBean;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.common.ParserByte;
import net.bravatix.framework.debug.YXLog;
import net.bravatix.framework.http.HttpProtocol;
import net.bravatix.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyMarketProtocol extends HttpProtocol
{
	private static final String TAG = CompanyMarketProtocol.class.getSimpleName();
	private static CompanyMarketProtocol mCompanyMarketProtocol = null;

	private static final String UP_LOGIN = "login";
	private static final int MONITOR_TIME = 60;

	private DnCompanyMarketProtocol mLoginResult = null;

	private CompanyMarketProtocol()
	{
	}

	/**
	 * 获取Instance
	 * 
	 * @return CompanyMarketProtocol
	 */
	public static CompanyMarketProtocol getInstance()
	{
		if (mCompanyMarketProtocol == null)
		{
			mCompanyMarketProtocol = new CompanyMarketProtocol();
		}
		return mCompanyMarketProtocol;
	}

	/**
	 * 请求客户的商机列表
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
			// Both values are sent as Base64 of their UTF-8 bytes. UTF-8 is always supported in
			// Java, so the encoding catch below is not reached from these calls.
			httpParams.put("euserId", Base64.encode(euserId.getBytes("UTF-8")));
			httpParams.put("id", Base64.encode(id.getBytes("UTF-8")));

			setMonitorTime(MONITOR_TIME);

			bFlag = doRequest("https://app.crm-portal.example/crm/api/mobile/customer_OppList", UP_LOGIN,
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
		mCompanyMarketProtocol = null;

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
	    try
        {
            // Unparseable JSON throws here, before the result exists, leaving mLoginResult null so
            // parse sets ack type 2.
            JSONObject jsonObj = new JSONObject(str);
            // Once created, the result survives a later JSONException in the loop, holding result
            // and resultMsg without an opportunity list.
            mLoginResult = new DnCompanyMarketProtocol();
            mLoginResult.setResult(jsonObj.optString("result"));
            mLoginResult.setResultMsg(jsonObj.optString("resultMsg"));
            JSONObject mapJsonObject = jsonObj.optJSONObject("map");
            // With no "map" object, setMap is never called.
            if(mapJsonObject!=null){
                JSONArray jsonArray = mapJsonObject.optJSONArray("oppList");
                ArrayList<MarketBean> oppList = new ArrayList<MarketBean>();
                // A missing oppList gives an empty list, because the null check is part of the
                // loop condition.
                for(int i=0;jsonArray!=null && i<jsonArray.length();i++){
                    MarketBean b = new MarketBean();
                    b.setOpportunityName(jsonArray.getJSONObject(i).optString("opportunityName"));
                    b.setOpportunityAmount(jsonArray.getJSONObject(i).optString("opportunityAmount"));
                    // Each entry's cTime field becomes the bean's expect date.
                    b.setExpectDate(jsonArray.getJSONObject(i).optString("cTime"));
                    b.setEuserId(jsonArray.getJSONObject(i).optString("euserId"));
                    // The id must be a decimal integer string, so "42" becomes 42. A missing id
                    // gives "" from optString, and Integer.parseInt then throws
                    // NumberFormatException. That is not a JSONException, so it is not caught
                    // here.
                    b.setId(Integer.parseInt(jsonArray.getJSONObject(i).optString("id")));
                    oppList.add(b);
                }
                // The opportunity list is stored on the result through setMap.
                mLoginResult.setMap(oppList);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
	}

	private class ResultParser extends ParserByte<DnCompanyMarketProtocol>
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
		 * @return DnCompanyMarketProtocol 解析结果，无数据时为 null
		 */
		@Override
		public DnCompanyMarketProtocol parse(String str) throws IOException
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

			// Ack type 1 when a result object was built, 2 when the reply was empty or unreadable.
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
