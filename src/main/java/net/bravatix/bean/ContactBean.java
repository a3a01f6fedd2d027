/*
 * Serializable holder for one contact, with every field kept as a String and exposed through plain
 * getters and setters. Being Serializable lets a contact be passed whole in an Intent or Bundle.
 */
package net.bravatix.bean;

import java.io.Serializable;

/**
 * 联系人；company 为所属公司名称
 */
public class ContactBean implements Serializable {

	private String id;
	/**
	 * Shown as the first text of each ContactAdapter row.
	 */
	private String realname;
	private String email;
	/**
	 * The mobile number and tel are separate fields; ContactAdapter shows neither of them.
	 */
	private String mobilenum;
	private String tel;
	/**
	 * Shown as the second text of each ContactAdapter row.
	 */
	private String position;
	private String remarks;
	/**
	 * Gender is a String, and this class sets no rule on its encoding.
	 */
	private String gender;
	/**
	 * The customer id is held as a String, matching the String id of CompanyBean.
	 */
	private String customerId;
	private String euserId;
	private String company;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobilenum() {
		return mobilenum;
	}

	public void setMobilenum(String mobilenum) {
		this.mobilenum = mobilenum;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getEuserId() {
		return euserId;
	}

	public void setEuserId(String euserId) {
		this.euserId = euserId;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}
