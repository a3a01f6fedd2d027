/*
 * Serializable holder for one timeline entry, with every field kept as a String and exposed
 * through plain getters and setters.
 */
package net.bravatix.bean;

import java.io.Serializable;

/**
 * 时间线记录
 */
public class TimeLineBean implements Serializable {

	private String id;
	private String contents;
	/**
	 * Both createTime and cTime are kept; this class does not relate one to the other.
	 */
	private String createTime;
	private String name;
	private String flag;
	/**
	 * Both name and realname are stored as independent fields.
	 */
	private String realname;
	private String cTime;
	private String customerName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	/**
	 * The accessors keep the field's lowercase first letter, as getcTime and setcTime.
	 */
	public String getcTime() {
		return cTime;
	}

	public void setcTime(String cTime) {
		this.cTime = cTime;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
}
