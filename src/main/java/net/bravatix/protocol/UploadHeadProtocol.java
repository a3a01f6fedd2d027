/*
 * Uploads a profile image for the current user over HTTP and turns the reply into a DnAck. Callers
 * take the one shared instance from getInstance and call startLogin with the image string and an
 * Informer. startLogin builds the form fields and hands them to doRequest together with a
 * ResultParser, whose parse stores the ack in mLoginResult and sets the ack type. stopLogin stops
 * the request and drops the shared instance, so the next getInstance builds a new one.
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

public class UploadHeadProtocol extends HttpProtocol {
	private static final String TAG = UploadHeadProtocol.class.getSimpleName();

	private static final int MONITOR_TIME = 60; // 60s

	private static final String UP_LOGIN = "login";

	/**
	 * Created on the first getInstance call, with no locking, and set back to null by stopLogin.
	 */
	private static UploadHeadProtocol mUploadHeadProtocol = null;
	/**
	 * Holds the ack from the latest parse; it is reset at the start of each parse and by
	 * stopLogin.
	 */
	private DnAck mLoginResult = null;

	private UploadHeadProtocol() {
	}

	public static UploadHeadProtocol getInstance() {
		if (mUploadHeadProtocol == null)
			mUploadHeadProtocol = new UploadHeadProtocol();
		return mUploadHeadProtocol;
	}

	/**
	 * 上传头像
	 * 
	 * @param img 图片数据
	 * @param informer 结果回调
	 * @return 请求是否发出
	 */
	public boolean startLogin(String img,Informer informer) {
		boolean ret = false;
		try {
			Map<String, String> httpParams = new HashMap<String, String>();
			// The user id becomes its decimal string, then UTF-8 bytes, then Base64, so id 42 is
			// sent as the Base64 text of the two bytes of "42".
			httpParams.put("euserId", Base64.encode((PrefsSys.getUserId() + "").getBytes("UTF-8")));
			httpParams.put("img", img);
			this.setMonitorTime(MONITOR_TIME);
			// ret is whatever doRequest reports, and it stays false when either exception below is
			// caught.
			ret = doRequest("https://api.service.example/crm/api/mobile/user_uploadImg", UP_LOGIN, httpParams,
					3, MONITOR_TIME, new ResultParser(),
					informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 停止请求
	 * 
	 * @return 总是 true
	 */
	public boolean stopLogin() {
		// The singleton is cleared while this object still stops its own request, so a later
		// getInstance starts from a fresh object.
		mUploadHeadProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}

	/**
	 * 解析返回结果
	 * 
	 * @param respond
	 * @throws UnsupportedEncodingException
	 */
	private void parserLoginResult(String respond)
			throws UnsupportedEncodingException {
		mLoginResult = JSON.parseObject(respond, DnAck.class);
	}

	private class ResultParser extends ParserByte<DnAck> {
		@Override
		public DnAck parse(String text) throws IOException {
			// Cleared first, so a null or empty reply yields null and ack type 2 instead of an
			// earlier result.
			mLoginResult = null;
			if (text != null && text.length() > 0) {
				parserLoginResult(text);
				YXLog.i(TAG, String.valueOf(mLoginResult));
			}
			// Ack type 1 marks a parsed reply and 2 marks no result.
			if (mLoginResult != null) {
				setAckType(1);
			} else {
				setAckType(2);
			}
			return mLoginResult;
		}

	}

}
