/*
 * Holds one business opportunity with an int id and String name, amount, expected date and
 * euserId. It is not Serializable, so it cannot be put into an Intent as is.
 */
package net.bravatix.bean;

/**
 * 业务机会列表项；id 为数字
 */
public class MarketBean {

	private int id;
	private String opportunityName;
	/**
	 * The amount is a String, so any arithmetic on it needs parsing first.
	 */
	private String opportunityAmount;
	/**
	 * The expected date is held as a String, with no date parsing in this class.
	 */
	private String expectDate;
	private String euserId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOpportunityName() {
		return opportunityName;
	}

	public void setOpportunityName(String opportunityName) {
		this.opportunityName = opportunityName;
	}

	public String getOpportunityAmount() {
		return opportunityAmount;
	}

	public void setOpportunityAmount(String opportunityAmount) {
		this.opportunityAmount = opportunityAmount;
	}

	public String getExpectDate() {
		return expectDate;
	}

	public void setExpectDate(String expectDate) {
		this.expectDate = expectDate;
	}

	public String getEuserId() {
		return euserId;
	}

	public void setEuserId(String euserId) {
		this.euserId = euserId;
	}
}
