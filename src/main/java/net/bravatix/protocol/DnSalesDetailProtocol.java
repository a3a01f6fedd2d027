/*
 * Opportunity-detail reply holder. It keeps the opportunity's name, amount, creation time,
 * customer, type, sales type, source and user name as Strings, plus a list of TimeLineBean
 * timeline entries. Java serialization writes the whole object, including the list, so DnAck's
 * state and each TimeLineBean must be serializable as well.
 */
package net.bravatix.protocol;

import java.io.Serializable;
import java.util.List;

import net.bravatix.bean.TimeLineBean;
import net.bravatix.framework.common.DnAck;

/**
 * 业务机会详情应答，由 SalesDetailProtocol 手工解析填入；会放进 Intent/Bundle，故可序列化。
 */
public class DnSalesDetailProtocol extends DnAck implements Serializable {

	/**
	 * The opportunity's timeline entries; the field stays null until the parser sets it.
	 */
	private List<TimeLineBean> notecalllist;
	private String opportunityName;
	private String opportunityAmount;
	/**
	 * The creation time is kept as the String it arrived as; this class does not check its format.
	 */
	private String cTime;
	private String customerName;
	private String opportunityType;
	private String salesType;
	private String source;
	private String username;

	public List<TimeLineBean> getNotecalllist() {
		return notecalllist;
	}

	public void setNotecalllist(List<TimeLineBean> notecalllist) {
		this.notecalllist = notecalllist;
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

	public String getOpportunityType() {
		return opportunityType;
	}

	public void setOpportunityType(String opportunityType) {
		this.opportunityType = opportunityType;
	}

	public String getSalesType() {
		return salesType;
	}

	public void setSalesType(String salesType) {
		this.salesType = salesType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
