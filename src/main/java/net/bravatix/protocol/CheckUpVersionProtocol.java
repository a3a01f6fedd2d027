/*
 * Asks a version-check service whether an update exists and turns the reply into a
 * DnCheckUpVersionProtocol. startLogin sends two fixed parameters through doRequest with a new
 * ResultParser. For non-empty text, the parser calls parserLoginResult, which reads the JSON by
 * hand with org.json instead of mapping fields. stopLogin clears the singleton and the stored
 * result, then stops the request.
 */
package net.bravatix.protocol;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.bravatix.framework.common.Informer;
import net.bravatix.framework.common.ParserByte;
import net.bravatix.framework.debug.YXLog;
import net.bravatix.framework.http.HttpProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpVersionProtocol extends HttpProtocol {
	private static final String TAG = CheckUpVersionProtocol.class
			.getSimpleName();
	private static CheckUpVersionProtocol mCheckUpVersionProtocol = null;

	/**
	 * 监控时间
	 */
	private static final int MONITOR_TIME = 60;
	private static final String UP_LOGIN = "login";

	private DnCheckUpVersionProtocol mLoginResult = null;

	private CheckUpVersionProtocol() {
	};

	/**
	 * 获取本单例实例
	 * 
	 * @return
	 */
	public static CheckUpVersionProtocol getInstance() {
		if (mCheckUpVersionProtocol == null) {
			mCheckUpVersionProtocol = new CheckUpVersionProtocol();
		}
		return mCheckUpVersionProtocol;
	}

	/**
	 * 开始申请登录
	 *
	 */
	public boolean startLogin(Informer informer) {
		boolean boolUrlRequestFlag = false;
		try {
			// 设置上传参数
			Map<String, String> httpParams = new HashMap<String, String>();
			// Both parameters are constants, so every check sends the same map with no user data.
			httpParams.put("clientType", "1");
			httpParams.put("project", "EHUB");
			// 设置滞后时间
			setMonitorTime(MONITOR_TIME);
			String laUrlAddress = "https://api.service.example/ecapi/api/ehuimanager/checkUpVersionForProject";
			// 设置请求地址
			boolUrlRequestFlag = doRequest(laUrlAddress, UP_LOGIN, httpParams,
					3, MONITOR_TIME, new ResultParser(),
					informer);
		} catch (JSONException e) {
			// Only JSONException is caught, because no encoding step happens in this request.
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
		mCheckUpVersionProtocol = null;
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
		if (TextUtils.isEmpty(jsonText)) {
			mLoginResult.setResult("0");
			return;
		}
		try {
			JSONObject jsObj = new JSONObject(jsonText);
			// getInt throws JSONException when "result" is missing or not numeric; the catch below
			// then records result "0".
			int resultCode = jsObj.getInt("result");
			mLoginResult = new DnCheckUpVersionProtocol();
			// Only a result of 1 fills the update fields. For example,
			// {"result":1,"versionNum":12,...} gives result "1" and version 12, while {"result":0}
			// gives result "0" with those fields unset.
			if (resultCode == 1) {
				mLoginResult.setResult("1");
				mLoginResult.setmUpdateVersion(jsObj.getInt("versionNum"));
				mLoginResult.setmDownApkPath(jsObj.getString("url"));
				mLoginResult.setmUpdateInfo(jsObj.getString("updateInfo"));
			} else {
				mLoginResult.setResult("0");
			}
		} catch (JSONException e) {
			// A failure after construction, such as a missing "url", keeps the partly filled
			// object but sets its result to "0". A failure before construction creates a fresh
			// object, so this catch always leaves a non-null object marked "0".
			if (mLoginResult == null) {
				mLoginResult = new DnCheckUpVersionProtocol();
			}
			mLoginResult.setResult("0");
			e.printStackTrace();
		}
		
	}

	/**
	 * 结果解析相关
	 * 
	 * 
	 */
	private class ResultParser extends ParserByte<DnCheckUpVersionProtocol> {
		@Override
		public DnCheckUpVersionProtocol parse(String pResStr) throws IOException {
			mLoginResult = null;
			if (pResStr != null && pResStr.length() > 0) {
				parserLoginResult(pResStr);
				YXLog.i(TAG, mLoginResult.toString());
			}

			// 设置合法类型
			if (mLoginResult != null) {
				setAckType(1);
			} else {
				setAckType(2);
			}
			return mLoginResult;
		}

	}

}
