/*
 * Sends one new customer record as a map of named string parameters over HTTP and turns the reply
 * into a DnAck. Callers get the shared object through getInstance and call startLogin with the
 * fields and an Informer. startLogin hands the map and a fresh ResultParser to the inherited
 * doRequest. The parser stores its outcome in mLoginResult, the only per-instance state, and sets
 * the ack type from whether an object was produced. stopLogin drops the static instance and that
 * state and stops the request, so the next getInstance builds a fresh object.
 */
package net.bravatix.protocol;

import android.text.TextUtils;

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

/**
 * 添加线索发送
 * 
 *
 */
public class AddEhubCustomerProtocol extends HttpProtocol {
    private static final String TAG = AddEhubCustomerProtocol.class.getSimpleName();
    /**
     * Lazily created singleton; stopLogin resets it to null so that the following getInstance call
     * creates a new instance.
     */
    private static AddEhubCustomerProtocol mAddEhubCustomerProtocol = null;

    /**
     * 监控时间
     */
    private static final int MONITOR_TIME = 60;
    private static final String UP_LOGIN = "login";

    /**
     * Last parsed reply; ResultParser.parse writes it and stopLogin clears it.
     */
    private DnAck mLoginResult = null;

    private AddEhubCustomerProtocol() {};
    
    /**
     * 获取本单例实例
     * @return
     */
    public static AddEhubCustomerProtocol getInstance() {
        if (mAddEhubCustomerProtocol == null) {
            mAddEhubCustomerProtocol = new AddEhubCustomerProtocol();
        }
        return mAddEhubCustomerProtocol;
    }

    /**
     * 开始申请登录
     * @param informer
     */
    public boolean startLogin(String name,String sex,String email,String phone,String position,String companyName,String tel,String address,String industryId,Informer informer) {
        // Stays false if either caught exception fires, so the caller sees false in that case as
        // well as when doRequest itself returns false.
        boolean boolUrlRequestFlag = false;
        try {
            // 设置上传参数
            Map<String, String> httpParams = new HashMap<String, String>();
            // Every key is always sent. Null or empty input becomes an empty string, so the server
            // always receives the same ten keys.
            if (!TextUtils.isEmpty(name)) {
                httpParams.put("name", name);
            }else {
            	 httpParams.put("name", "");
			}
            if(!TextUtils.isEmpty(sex)){
                httpParams.put("sex", sex);
            }else {
            	 // sex is the one field whose fallback is "1" instead of an empty string; passing
            	 // null or "" sends sex=1.
            	 httpParams.put("sex", "1");
			}
            if(!TextUtils.isEmpty(email)){
                httpParams.put("email", email);
            }else {
            	 httpParams.put("email", "");
			}
            if(!TextUtils.isEmpty(phone)){
                httpParams.put("phone", phone);
            }else {
            	 httpParams.put("phone", "");
			}
            if(!TextUtils.isEmpty(position)){
                httpParams.put("position", position);
            }else {
            	 httpParams.put("position", "");
			}
            if(!TextUtils.isEmpty(companyName)){
                httpParams.put("companyName", companyName);
            }else {
            	 httpParams.put("companyName", "");
			}
            // Concatenating with "" turns the stored user id into its string form, which is then
            // encoded as UTF-8 bytes and passed through Base64.encode to become euserId.
            String s =""+ PrefsSys.getUserId();
            String EuserId = Base64.encode(s.getBytes("UTF-8"));
            httpParams.put("euserId", EuserId);
            if(!TextUtils.isEmpty(tel)){
                httpParams.put("tel", tel);
            }else {
            	 httpParams.put("tel", "");
			}
            if(!TextUtils.isEmpty(address)){
                httpParams.put("address", address);
            }else {
            	 httpParams.put("address", "");
			}
            if(!TextUtils.isEmpty(industryId)){
                httpParams.put("industryId", industryId);
            }else {
            	 httpParams.put("industryId", "");
			}
            // 设置滞后时间
            setMonitorTime(MONITOR_TIME);
            // The endpoint is fixed; only the parameter map changes between calls.
            String laUrlAddress = "https://app.service.example/crm/api/mobile/addEhubCustomer";
            // 设置请求地址
            boolUrlRequestFlag = doRequest(laUrlAddress, UP_LOGIN, httpParams,
                    3, MONITOR_TIME, new ResultParser(),
                    informer);
        } catch (JSONException e) {
            // Both failures are only printed and the method returns false;
            // UnsupportedEncodingException can come from the getBytes("UTF-8") call above.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return boolUrlRequestFlag;
    }

    /**
     * 停止登录
     * @return
     */
    public boolean stopLogin(){
        // 清空本单例所有引用
        mAddEhubCustomerProtocol = null;
        // The caller may still hold this instance; only later getInstance calls receive a new one.
        mLoginResult = null;
        stopRequest();
        return true;
    }

    /**
     * 登入
     * @param jsonText
     * @throws UnsupportedEncodingException
     */
    private void parserLoginResult(String jsonText)
            throws UnsupportedEncodingException {
        // fastjson maps the JSON object's fields onto a new DnAck by property name.
        mLoginResult = JSON.parseObject(jsonText,DnAck.class);
    }

    /**
     * 结果解析相关
     * 
     *
     */
    private class ResultParser extends ParserByte<DnAck> {
        @Override
        public DnAck parse(String pResStr) throws IOException {
            // Reset first, so that a null or empty body cannot return an object left over from an
            // earlier response.
            mLoginResult = null;
            if (pResStr != null && pResStr.length() > 0) {
                parserLoginResult(pResStr);
                YXLog.i(TAG, mLoginResult.toString());
            }

            // 设置合法类型
            if (mLoginResult != null) {
                // Ack type 1 when an object was produced and 2 otherwise. For example, an empty
                // string skips parsing, leaves mLoginResult null, and yields type 2 with a null
                // return.
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }

    }

}
