/*
 * Plain data holder for a contact-detail reply. On top of DnAck it carries the contact's ids,
 * name, gender, position, remark, phone numbers and email, plus the id and name of the customer
 * the contact belongs to. Every field is a String with a plain getter and setter, null until set,
 * with no checks or conversion.
 */
package net.bravatix.protocol;

import net.bravatix.framework.common.DnAck;

/**
 * 联系人详情应答，由 ContactDetailProtocol 手工解析 map.contact 与 map.customer 填入。
 */
public class DnContactDetailProtocol extends DnAck {

	private String id;
	private String realname;
	private String euserId;
	private String gender;
	private String position;
	private String remark;
	private String mobile;
	private String telephone;
	private String email;
	/**
	 * The last two fields describe the customer record; the earlier ones describe the contact
	 * itself.
	 */
	private String customerId;
	private String customerName;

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

	public String getEuserId() {
		return euserId;
	}

	public void setEuserId(String euserId) {
		this.euserId = euserId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
}
