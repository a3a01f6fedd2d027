/*
 * Fetches one page of customer records for the current user and parses the reply with fastjson
 * into a DnClueListProtocol. startLogin turns the paging numbers into strings and adds the encoded
 * user id, role type, search text and a type derived from flag. It then passes the map and a new
 * ResultParser to doRequest. The parser stores its outcome in mLoginResult, which stopLogin clears
 * with the singleton.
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

public class ClueListProtocol extends HttpProtocol {
	private static final String TAG = ClueListProtocol.class.getSimpleName();
	private static ClueListProtocol mClueListProtocol = null;

	/**
	 * 监控时间
	 */
	private static final int MONITOR_TIME = 60;
	private static final String UP_LOGIN = "login";

	private DnClueListProtocol mLoginResult = null;

	private ClueListProtocol() {
	};

	/**
	 * 获取本单例实例
	 *
	 * @return
	 */
	public static ClueListProtocol getInstance() {
		if (mClueListProtocol == null) {
			mClueListProtocol = new ClueListProtocol();
		}
		return mClueListProtocol;
	}

	/**
	 * 开始申请登录
	 *
	 * @param informer
	 */
	public boolean startLogin(final int firstPage, final int maxresult,
			final String flag, String search, Informer informer) {
		boolean boolUrlRequestFlag = false;
		try {
			// 设置上传参数
			Map<String, String> httpParams = new HashMap<>();
			// Paging values are sent as decimal text; firstPage 2 and maxresult 20 become "2" and
			// "20", under the key maxResult with a capital R.
			httpParams.put("firstPage", "" + firstPage);
			httpParams.put("maxResult", "" + maxresult);
			String s = "" + PrefsSys.getUserId();
			String EuserId = Base64.encode(s.getBytes("UTF-8"));
			httpParams.put("euserId", EuserId);
			// The role type read from PrefsSys is sent as is, as is the search text, null
			// included.
			httpParams.put("roletype", (PrefsSys.getRoleType()));
			 httpParams.put("search", search);
			// flag only selects the type: any non-empty flag sends type "1" and an empty one sends
			// "2". flag must be non-null, since equals is called on it.
			if (!flag.equals("")) {
				httpParams.put("type", "1");
			} else
				httpParams.put("type", "2");
			String laUrlAddress = "https://app.service.example/crm/api/mobile/findEhubCustomer";
			// 设置滞后时间
			setMonitorTime(MONITOR_TIME);
			// 设置请求地址
			boolUrlRequestFlag = doRequest(laUrlAddress, UP_LOGIN, httpParams,
					3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			// Failures are printed only; the returned flag then stays false.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return boolUrlRequestFlag;
	}

	/**
	 * 停止登录
	 *
	 * @return
	 */
	public boolean stopLogin() {
		// 清空本单例所有引用
		mClueListProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}

	/**
	 * 登入
	 *
	 * @param jsonText
	 * @throws UnsupportedEncodingException
	 */
	private void parserLoginResult(String jsonText)
			throws UnsupportedEncodingException {
		// fastjson maps the reply's JSON fields onto a new DnClueListProtocol by property name.
		mLoginResult = JSON.parseObject(jsonText, DnClueListProtocol.class);
	}

	/**
	 * 结果解析相关
	 *
	 */
	private class ResultParser extends ParserByte<DnClueListProtocol> {
		@Override
		public DnClueListProtocol parse(String pResStr) throws IOException {
			// Reset so that a null or empty body returns null instead of an earlier page.
			mLoginResult = null;
			if (pResStr != null && pResStr.length() > 0) {
				parserLoginResult(pResStr);
				YXLog.i(TAG, mLoginResult.toString());
			}

			// 设置合法类型
			if (mLoginResult != null) {
				// Type 1 when a page object was parsed, type 2 otherwise.
				setAckType(1);
			} else {
				setAckType(2);
			}
			return mLoginResult;
		}

	}

}
