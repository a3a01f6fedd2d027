/*
 * Sends an edit of an existing item and parses the reply into a DnAck. startLogin Base64-encodes
 * the id, passes type, flag and contents as given, and appends the encoded current user id. It
 * then calls doRequest with a new ResultParser. The parser keeps its outcome in mLoginResult, and
 * stopLogin clears that field and the singleton before stopping the request.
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
 * 更新记录http请求管理
 * 
 *
 */
public class AddUpdateProtocol extends HttpProtocol {
    private static final String TAG = AddUpdateProtocol.class.getSimpleName();
    private static AddUpdateProtocol mAddUpdateProtocol = null;

    /**
     * 监控时间
     */
    private static final int MONITOR_TIME = 60;
    private static final String UP_LOGIN = "login";

    private DnAck mLoginResult = null;

    private AddUpdateProtocol() {};
    
    /**
     * 获取本单例实例
     * @return
     */
    public static AddUpdateProtocol getInstance() {
        if (mAddUpdateProtocol == null) {
            mAddUpdateProtocol = new AddUpdateProtocol();
        }
        return mAddUpdateProtocol;
    }

    /**
     * 开始申请登录
     * @param id
     * @param type
     * @param flag
     * @param contents
     * @param informer
     */
    public boolean startLogin(String id,String type,String flag,String contents,Informer informer) {
        boolean boolUrlRequestFlag = false;
        try {
            // 设置上传参数
            Map<String, String> httpParams = new HashMap<String, String>();
            // id must be non-null since getBytes is called on it. Only the encoded value is put
            // under the "id" key.
            id=Base64.encode(id.getBytes("UTF-8"));
            httpParams.put("id", id);
            // type, flag and contents go into the map unchanged, null values included.
            httpParams.put("type",type);
            httpParams.put("flag", flag);
            httpParams.put("contents", contents);
            // euserId is the string form of the stored user id, encoded as UTF-8 bytes and then
            // passed through Base64.encode.
            String s =""+ PrefsSys.getUserId();
            String EuserId = Base64.encode(s.getBytes("UTF-8"));
            httpParams.put("euserId", EuserId);
            // 设置滞后时间
            setMonitorTime(MONITOR_TIME);
            String laUrlAddress = "https://app.service.example/crm/api/mobile/user_editNote";
            // 设置请求地址
            boolUrlRequestFlag = doRequest(laUrlAddress, UP_LOGIN, httpParams,
                    3, MONITOR_TIME, new ResultParser(),
                    informer);
        } catch (JSONException e) {
            // A JSONException or an encoding failure from getBytes is only printed, leaving the
            // returned flag false.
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
        mAddUpdateProtocol = null;
        // Clearing the result together with the singleton means no stale reply remains after a
        // stop.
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
        // fastjson builds a DnAck from the reply by mapping JSON field names onto its properties.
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
            // Reset before each parse, so a null or empty body returns null rather than the
            // previous reply.
            mLoginResult = null;
            if (pResStr != null && pResStr.length() > 0) {
                parserLoginResult(pResStr);
                YXLog.i(TAG, mLoginResult.toString());
            }

            // 设置合法类型
            if (mLoginResult != null) {
                // Type 1 when a DnAck was produced, type 2 when the body was empty or null.
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mLoginResult;
        }

    }

}
