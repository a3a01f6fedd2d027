/*
 * Base reply object that implements AppType, so it can be passed to Informer callbacks and cast
 * back. It carries a result code and two message strings, with no rule on which one is filled.
 */
package net.bravatix.framework.common;

import java.io.Serializable;

/**
 * 服务器应答基类：result 为结果码，失败说明在 resultMsg（线索接口用 msg）。
 */
public class DnAck implements AppType, Serializable {

	/**
	 * Compared as a String; IndividualInfoActivity treats "0" as success and ClueAddActivity
	 * treats "1" as success.
	 */
	private String result;

	private String resultMsg;

	/**
	 * ClueAddActivity shows this field, while IndividualInfoActivity shows resultMsg.
	 */
	private String msg;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		// Prints the runtime class name, so a subclass shows its own name along with these three
		// fields.
		return getClass().getSimpleName() + "[result=" + result + ", resultMsg=" + resultMsg + ", msg=" + msg + "]";
	}
}
