/*
 * Serializable holder for one company (customer) record, with every field kept as a String and
 * exposed through plain getters and setters.
 */
package net.bravatix.bean;

import java.io.Serializable;

/**
 * 公司（客户）
 */
public class CompanyBean implements Serializable {

	private String id;
	/**
	 * Shown as the first text of each CompanyAdapter row.
	 */
	private String customerName;
	private String euserId;
	/**
	 * Shown as the second text of each CompanyAdapter row.
	 */
	private String telephone;
	private String website;
	private String fax;
	private String introduce;
	/**
	 * Industry types are held as one String, with no parsing into separate values in this class.
	 */
	private String industrytypes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getEuserId() {
		return euserId;
	}

	public void setEuserId(String euserId) {
		this.euserId = euserId;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getIndustrytypes() {
		return industrytypes;
	}

	public void setIndustrytypes(String industrytypes) {
		this.industrytypes = industrytypes;
	}
}
