/*
 * Serializable holder for one lead, with every field kept as a String and exposed through plain
 * getters and setters. Being Serializable lets a whole lead travel in an Intent extra or a Bundle.
 */
package net.bravatix.bean;

import java.io.Serializable;

/**
 * 线索
 */
public class ClueBean implements Serializable {

	/**
	 * The id is a String here, while FieldBean and MarketBean use int ids.
	 */
	private String id;
	private String name;
	private String sex;
	private String email;
	/**
	 * Shown in the second text view of each ClueAdapter row.
	 */
	private String phone;
	private String position;
	/**
	 * Shown in the third text view of each ClueAdapter row.
	 */
	private String companyName;
	/**
	 * Kept separately from phone; ClueAddActivity submits the two as separate values.
	 */
	private String tel;
	private String address;
	/**
	 * Kept as a String, while ClueAddActivity submits an id taken from
	 * EhubApplication.industryIds.
	 */
	private String industry;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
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

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}
}
