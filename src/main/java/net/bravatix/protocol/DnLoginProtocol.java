/*
 * Login reply holder. Besides DnAck's fields it keeps the login and role types, the user's ids,
 * contact details, company, gender, head-image address, position and a mid value. Every field is a
 * plain String with no checks.
 */
package net.bravatix.protocol;

import net.bravatix.framework.common.DnAck;

/**
 * 登录应答，由 LoginProtocol 手工解析 map.user、map.info、map.moneyType 填入。
 */
public class DnLoginProtocol extends DnAck {

	/**
	 * loginType and roletype are stored as raw Strings; this class enforces no set of allowed
	 * values.
	 */
	private String loginType;
	private String roletype;
	private String euserId;
	private String leadId;
	private String email;
	private String phone;
	private String name;
	private String company;
	private String gender;
	private String headurl;
	private String position;
	private String mid;

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getRoletype() {
		return roletype;
	}

	public void setRoletype(String roletype) {
		this.roletype = roletype;
	}

	public String getEuserId() {
		return euserId;
	}

	public void setEuserId(String euserId) {
		this.euserId = euserId;
	}

	public void setLeadId(String leadId) {
		this.leadId = leadId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
}
