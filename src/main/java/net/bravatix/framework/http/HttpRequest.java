/*
 * Sends HTTP requests over Android's HttpURLConnection and hands successful connections to
 * HttpParser. Each of the three private senders (raw bytes, URL-encoded form and a multipart image
 * upload) runs the same checks: destination, phone call and network. Each then picks a proxy from
 * the current APN, opens a connection, writes headers and body, and retries on any non-200 status.
 * The two public methods route form parameters through the form sender and convert exceptions into
 * status codes. Every outcome is recorded in the static mRespondCode, which is shared by all calls
 * on all threads.
 */
package net.bravatix.framework.http;

import android.os.Build;
import android.os.Environment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.bravatix.framework.debug.YXLog;
import net.bravatix.framework.network.NetWork;
import net.bravatix.framework.phone.Phone;

/**
 * Has only static members and a private constructor, so it is never instantiated.
 */
public class HttpRequest {
	/**
	 * Attempt count used when the caller passes 0; the callers also cap the count at MAX_SEND.
	 */
	private static final int DEF_SEND = 3;
	private static final int MAX_SEND = 10;
	/**
	 * Read timeout in seconds used when the caller passes 0; the connect timeout is fixed at 15
	 * seconds.
	 */
	private static final int DEF_OVERTIME = 20;
	private static final String CMWAPURL = "10.0.0.172";
	private static final String CTWAPURL = "10.0.0.200";
	private static final String TAG = HttpRequest.class.getSimpleName();
	/**
	 * Holds the last outcome: 0 for success, 440 for a null URL, 430 during a call, 420 for no
	 * network, 400 when there is no server response, 410 on a read timeout, 600 when the body is
	 * too short, or else the HTTP status. It is overwritten by each call, so concurrent requests
	 * clobber each other's value.
	 */
	private static int mRespondCode = 0;

	private HttpRequest() {
	}

	/**
	 * Chooses GET for a fixed set of list addresses, two matched exactly and the city list matched
	 * by substring, and POST for everything else. It then applies the same headers as the
	 * two-argument overload.
	 */
	private static void setHttpHead(HttpURLConnection urlConnection,
			int dataLength,String url) {
		if (urlConnection != null) {
			try {
				if(url.equals("https://app.example/crm/api/mobile/frontoffice/fee/list")||url.equals("https://app.example/crm/api/mobile/frontoffice/area/provincelist") ||url.contains("https://app.example/crm/api/mobile/frontoffice/area/citylist/")){
					urlConnection.setRequestMethod("GET");
				}else{
					urlConnection.setRequestMethod("POST");
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
			// On the "ctwap" APN no User-Agent or Accept header is set; every other APN, including
			// unknown ones, gets the fixed values.
			String APN = NetWork.getAPN();
			switch (APN) {
			case "ctwap":
				break;
			default:
				urlConnection.setRequestProperty("User-Agent",
						"UNTRUSTED/1.0");
				urlConnection.setRequestProperty("Accept",
						"*/*");
				break;
			}

			// Keep-Alive headers are added only on SDK levels above 7.
			if (Build.VERSION.SDK_INT > 7) {
				urlConnection.setRequestProperty("Connection", "Keep-Alive");
				urlConnection.setRequestProperty("Proxy-Connection",
						"Keep-Alive");
			}
			// Content-Length comes from the caller, so it must equal the byte count actually
			// written, e.g. 7 for the UTF-8 body "a=1&b=2".
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlConnection.setRequestProperty("Content-Length",
					String.valueOf(dataLength));

		}
	}
	/**
	 * Always uses POST; used by the raw byte sender, which does not pass a URL.
	 */
	private static void setHttpHead(HttpURLConnection urlConnection,
			int dataLength) {
		if (urlConnection != null) {
			try {
				urlConnection.setRequestMethod("POST");
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
			String APN = NetWork.getAPN();
			switch (APN) {
			case "ctwap":
				break;
			default:
				urlConnection.setRequestProperty("User-Agent",
						"UNTRUSTED/1.0");
				urlConnection.setRequestProperty("Accept",
						"*/*");
				break;
			}

			if (Build.VERSION.SDK_INT > 7) {
				urlConnection.setRequestProperty("Connection", "Keep-Alive");
				urlConnection.setRequestProperty("Proxy-Connection",
						"Keep-Alive");
			}
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlConnection.setRequestProperty("Content-Length",
					String.valueOf(dataLength));

		}
	}

	/** 获取可用的HttpURLConnection对象 **/
	private static HttpURLConnection getURLConnection(URL url, Proxy proxy) {
		// Returns null when openConnection throws, after printing the stack trace; callers treat
		// null as a failed attempt and throw IOException.
		HttpURLConnection urlConnection = null;
		try {
			if (proxy != null) {
				urlConnection = (HttpURLConnection) url.openConnection(proxy);
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urlConnection;
	}

	/**
	 * 上传字节数据的连接方法
	 * 
	 * @param entityData
	 *            上传的数据字节数组
	 * @param url
	 *            目地址路径
	 * @param reSend
	 *            尝试次数
	 * @param overTime
	 *            超时时间(s)
	 * @return HttpURLConnection对象
	 * @throws IOException
	 *             请求异常
	 */
	private static HttpURLConnection doHttpConnection(byte[] entityData,
			String url, int reSend, int overTime) throws IOException {
		HttpURLConnection urlConnection = null;
		Boolean wap = false;
		String proxyStr = null;
		// The early returns set the status code and give back null without opening anything; the
		// caller's parser then receives null.
		if (url == null) {
			mRespondCode = 440; // 目的连接地址为空
			return null;
		}
		if (Phone.isCalling()) {
			mRespondCode = 430; // "电话正在使用!";
			return null;
		}
		if (!NetWork.isNetWorkConnected()) { // 判断是否联网
			mRespondCode = 420; // 网络不通
			return null;
		}
		// A value of 0 becomes 3 and 25 is capped to 10. A negative count skips the loop, so the
		// method returns null while the status code stays 0.
		if (reSend == 0) {
			reSend = DEF_SEND;
		} else if (reSend > MAX_SEND) {
			reSend = MAX_SEND;
		}
		// The read timeout is overTime seconds, e.g. 5 gives 5000 ms and 0 gives 20000 ms.
		if (overTime == 0) {
			overTime = DEF_OVERTIME;
		}

		// An "unknown" APN is looked up again from the system settings before the proxy is chosen.
		String APN = NetWork.getAPN();
		if (APN.equals("unknown")) {
			APN = NetWork.getCurrentAPNFromSetting();
		}
		// Only "ctwap" sets wap, and the loop needs both wap and a proxy host. So "cmwap" and
		// "uniwap" store a host but still connect directly.
		if (APN.equals("ctwap")) {
			proxyStr = CTWAPURL;
			wap = true;
		} else if (APN.equals("cmwap") || APN.equals("uniwap")) {
			proxyStr =  CMWAPURL;
		}

		mRespondCode = 0; // 初始化--连接正常

		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}

		// Each attempt disconnects the previous connection and opens a new one, because an
		// HttpURLConnection cannot be reused after it has been sent.
		for (int i = 0; i < reSend; i++) {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			URL httpUrl = new URL(url);
			if (wap && proxyStr != null) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
						proxyStr, 80));
				urlConnection = getURLConnection(httpUrl, proxy);
			} else {
				urlConnection = getURLConnection(httpUrl, null);
			}

			// This check is false only when getURLConnection returned null; the IOException then
			// aborts all remaining attempts.
			if (urlConnection instanceof HttpURLConnection) {
				urlConnection.setConnectTimeout(15 * 1000); // 设置连接超时
				urlConnection.setReadTimeout(overTime * 1000);// 数据读取超时

				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.setUseCaches(false);
				urlConnection.setInstanceFollowRedirects(true);
				setHttpHead(urlConnection, entityData.length);
				// Getting the output stream opens the connection, so all headers and settings must
				// be applied before this line. The later connect() call then does nothing.
				OutputStream outStream = urlConnection.getOutputStream();
				if (outStream != null) {
					if (entityData.length != 0) {
						outStream.write(entityData); // 发送参数到服务器
					}
					outStream.flush();
					outStream.close();
				}
				// A failure here records 400, but getResponseCode below can still throw, and that
				// exception propagates to the caller.
				try {
					urlConnection.connect();
				} catch (Exception e) {
					mRespondCode = 400; // 服务器没正常响应
					e.printStackTrace();
				}
				int responseCode = urlConnection.getResponseCode();
				YXLog.i(TAG, "doHttpConnection:" + i + " HTTP Code: "+ responseCode);
				System.out.println(urlConnection.getHeaderFields());
				// Any status other than 200 is recorded and followed by a 3-second pause before
				// the next attempt. If every attempt fails, the last connection and its status are
				// returned.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					mRespondCode = responseCode; // 未成功的连接, 404错误或者其他错误
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					// getContentLength returns -1 when the length is not declared, e.g. for a
					// chunked body. So such replies and ones under 15 bytes are flagged 600, yet
					// the connection is still returned.
					if (urlConnection.getContentLength() < 15) { // 与具体的应用有关
						mRespondCode = 600; // 数据长度不正确 //数据长度为0的情况也涵盖在这个入口
					}
					break; // 成功连接
				}
			} else {
				throw new IOException();
			}
		}
		// The connection is returned open; the caller reads it and must disconnect it.
		return urlConnection;
	}
	//form形式提交参数，部分地址用GET，其余用POST
	private static HttpURLConnection doHttpConnection(HashMap<String, String> httpParams, String url, int reSend, int overTime) throws IOException {
		// Works like the byte sender, but builds a URL-encoded body from httpParams, and for the
		// fixed list addresses it sends a GET with no body. This method does not add a missing
		// scheme to the URL.
		HttpURLConnection urlConnection = null;
		Boolean wap = false;
		String proxyStr = null;
		if (url == null) {
			mRespondCode = 440; // 目的连接地址为空
			return null;
		}
		if (Phone.isCalling()) {
			mRespondCode = 430; // "电话正在使用!";
			return null;
		}
		if (!NetWork.isNetWorkConnected()) { // 判断是否联网
			mRespondCode = 420; // 网络不通
			return null;
		}
		if (reSend == 0) {
			reSend = DEF_SEND;
		} else if (reSend > MAX_SEND) {
			reSend = MAX_SEND;
		}
		if (overTime == 0) {
			overTime = DEF_OVERTIME;
		}

		String APN = NetWork.getAPN();
		if (APN.equals("unknown")) {
			APN = NetWork.getCurrentAPNFromSetting();
		}
		if (APN.equals("ctwap")) {
			proxyStr = CTWAPURL;
			wap = true;
		} else if (APN.equals("cmwap") || APN.equals("uniwap")) {
			proxyStr = CMWAPURL;
		}
		// Keys are appended as they are and values are URL-encoded as UTF-8, e.g. {a:"x y", b:"1"}
		// gives "a=x+y&b=1". HashMap iteration leaves the pair order unspecified.
		StringBuilder sb = new StringBuilder();
		if (httpParams != null && !httpParams.isEmpty()) {
			for (Map.Entry<String, String> entry : httpParams.entrySet()) {
				sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
			}
			// Drops the trailing '&'. It runs only when at least one pair was added, so a null or
			// empty map leaves an empty body.
			sb.deleteCharAt(sb.length() - 1);
		}
		System.out.println("上传的参数" + sb.toString());

		mRespondCode = 0; // 初始化--连接正常

		for (int i = 0; i < reSend; i++) {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			URL httpUrl = new URL(url);
			if (wap && proxyStr != null) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyStr, 80));
				urlConnection = getURLConnection(httpUrl, proxy);
			} else {
				urlConnection = getURLConnection(httpUrl, null);
			}

			if (urlConnection instanceof HttpURLConnection) {
				urlConnection.setConnectTimeout(15 * 1000); // 设置连接超时
				urlConnection.setReadTimeout(overTime * 1000);// 数据读取超时
				// The list addresses skip the output and caching settings, since no body is
				// written for them.
				if(url.equals("https://app.example/crm/api/mobile/frontoffice/fee/list")||url.equals("https://app.example/crm/api/mobile/frontoffice/area/provincelist")||url.contains("https://app.example/crm/api/mobile/frontoffice/area/citylist/")){
					
				}else{
					urlConnection.setDoOutput(true);
					urlConnection.setDoInput(true);
					urlConnection.setUseCaches(false);
					urlConnection.setInstanceFollowRedirects(true);
				}
				// The length is the UTF-8 byte count, not the character count. Non-ASCII values
				// have already been percent-encoded, so the two counts match here.
				setHttpHead(urlConnection, sb.toString().getBytes("UTF-8").length,url);
				if(url.equals("https://app.example/crm/api/mobile/frontoffice/fee/list")||url.equals("https://app.example/crm/api/mobile/frontoffice/area/provincelist")||url.contains("https://app.example/crm/api/mobile/frontoffice/area/citylist/")){
				}else{
					OutputStream outStream = urlConnection.getOutputStream();
					if (outStream != null) {
						if (sb.toString().getBytes("UTF-8").length != 0) {
							outStream.write(sb.toString().getBytes("UTF-8")); // 发送参数到服务器
						}
						outStream.flush();
						outStream.close();
					}
				}
				try {
					urlConnection.connect();
				} catch (Exception e) {
					mRespondCode = 400; // 服务器没正常响应
					e.printStackTrace();
				}
				int responseCode = urlConnection.getResponseCode();
				YXLog.i(TAG, "doHttpConnection:" + i + " HTTP Code: "
						+ responseCode);
				System.out.println(urlConnection.getHeaderFields());
				if (responseCode != HttpURLConnection.HTTP_OK) {
					mRespondCode = responseCode; // 未成功的连接, 404错误或者其他错误
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					if (urlConnection.getContentLength() < 15) { // 与具体的应用有关
						mRespondCode = 600; // 数据长度不正确 //数据长度为0的情况也涵盖在这个入口
					}
					break; // 成功连接
				}
			} else {
				throw new IOException();
			}
		}
		return urlConnection;
	}
	//multipart形式上传头像图片
		private static HttpURLConnection doHttpConnectionPic(HashMap<String, String> httpParams, String url, int reSend, int overTime) throws IOException {
			// Uploads one JPEG read from a fixed path on external storage as a multipart part
			// named "file", using the same checks, proxy choice and retry rules as the other
			// senders.
			HttpURLConnection urlConnection = null;
			Boolean wap = false;
			String proxyStr = null;
			// One random boundary is generated per call and reused by every attempt, both in the
			// Content-Type header and in the body.
			String BOUNDARY = UUID.randomUUID().toString();//分隔符
			 String PREFIX = "--", LINE_END = "\r\n";
			 String CONTENT_TYPE = "multipart/form-data"; 
			if (url == null) {
				mRespondCode = 440; // 目的连接地址为空
				return null;
			}
			if (Phone.isCalling()) {
				mRespondCode = 430; // "电话正在使用!";
				return null;
			}
			if (!NetWork.isNetWorkConnected()) { // 判断是否联网
				mRespondCode = 420; // 网络不通
				return null;
			}
			if (reSend == 0) {
				reSend = DEF_SEND;
			} else if (reSend > MAX_SEND) {
				reSend = MAX_SEND;
			}
			if (overTime == 0) {
				overTime = DEF_OVERTIME;
			}

			String APN = NetWork.getAPN();
			if (APN.equals("unknown")) {
				APN = NetWork.getCurrentAPNFromSetting();
			}
			if (APN.equals("ctwap")) {
				proxyStr = CTWAPURL;
				wap = true;
			} else if (APN.equals("cmwap") || APN.equals("uniwap")) {
				proxyStr = CMWAPURL;
			}
			// Builds the part header: the opening boundary line, the disposition and content-type
			// lines, then a blank line before the image bytes.
			StringBuilder sb = new StringBuilder();
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"touxiang.jpg\""+ LINE_END);
			sb.append("Content-Type: image/jpeg"+ LINE_END);
			sb.append(LINE_END); 
			System.out.println("上传的参数" + sb.toString());

			mRespondCode = 0; // 初始化--连接正常

			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}

			for (int i = 0; i < reSend; i++) {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				URL httpUrl = new URL(url);
				if (wap && proxyStr != null) {
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyStr, 80));
					urlConnection = getURLConnection(httpUrl, proxy);
				} else {
					urlConnection = getURLConnection(httpUrl, null);
				}

				if (urlConnection instanceof HttpURLConnection) {
					urlConnection.setConnectTimeout(15 * 1000); // 设置连接超时
					urlConnection.setReadTimeout(overTime * 1000);// 数据读取超时
					urlConnection.setDoOutput(true);
					urlConnection.setDoInput(true);
					urlConnection.setUseCaches(false);
					urlConnection.setInstanceFollowRedirects(true);
					try {
						urlConnection.setRequestMethod("POST");
					} catch (ProtocolException e) {
						e.printStackTrace();
					}
					// These headers are set inline instead of through setHttpHead, because the
					// content type must carry the boundary; this User-Agent string also differs.
					String APNN = NetWork.getAPN();
					switch (APNN) {
					case "ctwap":
						break;
					default:
						urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.63 Safari/537.36");
						urlConnection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
						break;
					} 

					if (Build.VERSION.SDK_INT > 7) {
						urlConnection.setRequestProperty("Connection", "Keep-Alive");
						urlConnection.setRequestProperty("Proxy-Connection", "Keep-Alive");
					}
					// No Content-Length is set here, so HttpURLConnection buffers or streams the
					// body to work out its size.
					urlConnection.setRequestProperty("Content-Type",CONTENT_TYPE + ";boundary=" + BOUNDARY);
					
					OutputStream outStream = urlConnection.getOutputStream();
					DataOutputStream dos = new DataOutputStream(outStream);
					if (dos != null) {
						if (sb.toString().getBytes().length != 0) {
							dos.write(sb.toString().getBytes()); // 发送参数到服务器
							// A missing file makes the FileInputStream constructor throw
							// FileNotFoundException, which ends the method and skips any remaining
							// attempts.
							File file=new File(Environment.getExternalStorageDirectory().toString()+"/huixiangdou/photo/touxiang.jpg");
							InputStream is=new FileInputStream(file);
							byte[] bytes=new byte[1024];
							int len=0;
							// Copies the file in 1024-byte chunks until read returns -1.
							while((len=is.read(bytes))!=-1){
								dos.write(bytes,0,len);
							}
							is.close();
							// Ends the part with CRLF and then the closing delimiter "--" +
							// boundary + "--" + CRLF, which marks the end of the multipart body.
							dos.write(LINE_END.getBytes());
							byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
							dos.write(end_data);
						}
						dos.flush();
						dos.close();
					}
					try {
						urlConnection.connect();
					} catch (Exception e) {
						mRespondCode = 400; // 服务器没正常响应
						e.printStackTrace();
					}
					int responseCode = urlConnection.getResponseCode();
					YXLog.i(TAG, "doHttpConnection:" + i + " HTTP Code: "
							+ responseCode);
					System.out.println(urlConnection.getHeaderFields());
					if (responseCode != HttpURLConnection.HTTP_OK) {
						mRespondCode = responseCode; // 未成功的连接, 404错误或者其他错误
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						if (urlConnection.getContentLength() < 15) { // 与具体的应用有关
							mRespondCode = 600; // 数据长度不正确 //数据长度为0的情况也涵盖在这个入口
						}
						break; // 成功连接
					}
				} else {
					throw new IOException();
				}
			}
			return urlConnection;
		}
	

	/**
	 * 连接获取String类型数据
	 * 
	 * @param httpParams
	 *            上传的数据数组
	 * @param url
	 *            目地址路径
	 * @param reSend
	 *            尝试次数
	 * @param overTime
	 *            超时时间(s)
	 * @return String 字符串
	 */
	public static String doHttpRequestByString(HashMap<String, String> httpParams, String url,int reSend, int overTime) {
		HttpURLConnection urlConnection = null;
		try {
			// Goes through the form sender, so the fixed list addresses are fetched with GET and
			// all other addresses are posted.
			urlConnection = doHttpConnection(httpParams, url, reSend, overTime);
			// Gets its result from HttpParser.parseUTF8String applied to the returned connection,
			// which may be null after an early failure.
			return HttpParser.parseUTF8String(urlConnection);
		} catch (SocketTimeoutException e) {
			YXLog.e(TAG, e.toString());
			mRespondCode = 410; // 超时未返回数据
		} catch (ConnectException e) {
			mRespondCode = 400; // 服务器没正常响应
			YXLog.e(TAG, e.toString());
		} catch (Exception e) {
			// The specific timeout and connect catches must come before this general catch, since
			// both are IOExceptions. Other errors are only logged and keep whatever status code
			// was set before.
			YXLog.e(TAG, e.toString());
		} finally {
			// The connection is released in every case, including after a successful parse.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}

	/**
	 * 连接获取byte[]类型数据
	 * 
	 * @param httpParams
	 *            上传的数据数组
	 * @param url
	 *            目地址路径
	 * @param reSend
	 *            尝试次数
	 * @param overTime
	 *            超时时间(s)
	 * @return byte[]数据
	 */
	public static byte[] doHttpRequest(HashMap<String, String> httpParams,
			String url, int reSend, int overTime) {
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = doHttpConnection(httpParams, url, reSend, overTime);
			// Same flow as doHttpRequestByString, but the body is returned as raw bytes through
			// HttpParser.parseBody. Failures give null, and mRespondCode holds the reason.
			return HttpParser.parseBody(urlConnection);
		} catch (SocketTimeoutException e) {
			YXLog.e(TAG, e.toString());
			mRespondCode = 410; // 超时未返回数据
		} catch (ConnectException e) {
			mRespondCode = 400; // 服务器没正常响应
			YXLog.e(TAG, e.toString());
		} catch (Exception e) {
			YXLog.e(TAG, e.toString());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}
}
