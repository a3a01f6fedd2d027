/*
 * Posts one industry name together with the encoded current user id and parses the reply into a
 * DnAck. getInstance supplies the shared object. startLogin builds the two-key parameter map and
 * passes it with a fresh ResultParser to doRequest, and the parser writes its outcome into
 * mLoginResult. stopLogin clears both the static instance and that field, then stops the request.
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

/**
 * 添加行业发送
 * 
 *
 */
public class AddIndustryProtocol extends HttpProtocol {
    private static final String TAG = AddIndustryProtocol.class.getSimpleName();
    private static AddIndustryProtocol mAddIndustryProtocol = null;

    /**
     * 监控时间
     */
    private static final int MONITOR_TIME = 60;
    private static final String UP_LOGIN = "login";

    private DnAck mLoginResult = null;

    private AddIndustryProtocol() {};
    
    /**
     * 获取本单例实例
     * @return
     */
    public static AddIndustryProtocol getInstance() {
        if (mAddIndustryProtocol == null) {
            mAddIndustryProtocol = new AddIndustryProtocol();
        }
        return mAddIndustryProtocol;
    }

    /**
     * 开始申请登录
     * @param industry
     * @param informer
     */
    public boolean startLogin(String industry,Informer informer) {
        boolean boolUrlRequestFlag = false;
        try {
            // 设置上传参数
            Map<String, String> httpParams = new HashMap<String, String>();
            // industry is stored as given, with no empty-string fallback, so a null argument
            // becomes a null map value.
            httpParams.put("industry", industry);
            // The user id's string form is encoded as UTF-8 bytes and passed through Base64.encode
            // before being sent as euserId.
            String s =""+ PrefsSys.getUserId();
            String EuserId = Base64.encode(s.getBytes("UTF-8"));
            httpParams.put("euserId", EuserId);
            // 设置滞后时间
            setMonitorTime(MONITOR_TIME);
            String laUrlAddress = "https://app.service.example/crm/api/mobile/industrytype_addIndustry";
            // 设置请求地址
            boolUrlRequestFlag = doRequest(laUrlAddress, UP_LOGIN, httpParams,
                    3, MONITOR_TIME, new ResultParser(),
                    informer);
        } catch (JSONException e) {
            // A JSONException or UnsupportedEncodingException is only printed, so the returned
            // flag keeps its initial false.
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
        mAddIndustryProtocol = null;
        // Dropping the result as well keeps a stale DnAck from outliving the cleared singleton.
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
        mLoginResult = JSON.parseObject(jsonText, DnAck.class);
    }

    /**
     * 结果解析相关
     * 
     *
     */
    private class ResultParser extends ParserByte<DnAck> {
        @Override
        public DnAck parse(String pResStr) throws IOException {
            // Cleared before parsing so that a null or empty body yields null and ack type 2,
            // rather than an earlier reply.
            mLoginResult = null;
            if (pResStr != null && pResStr.length() > 0) {
                parserLoginResult(pResStr);
                YXLog.i(TAG, mLoginResult.toString());
            }

            // 设置合法类型
            if (mLoginResult != null) {
                // Ack type 1 marks a parsed reply; type 2 covers the case where nothing was
                // parsed.
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }

    }

}
