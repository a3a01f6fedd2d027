/*
 * Summary-page reply holding DealData rows. Each row is an opportunity with an int id, name, stage
 * title, amount, creation time and a euserId.
 */
package net.bravatix.protocol;

import java.util.List;

import net.bravatix.framework.common.DnAck;

/**
 * 概要页交易更新列表应答，fastjson 按 key list 填入。
 */
public class DnSummaryDealListProtocol extends DnAck {

	private List<DealData> list;

	public List<DealData> getList() {
		return list;
	}

	public void setList(List<DealData> list) {
		this.list = list;
	}

	/**
	 * 一条业务机会：title 为所处阶段名称
	 */
	public static class DealData {

		/**
		 * Unlike the String ids elsewhere in these replies, this id is an int, so it defaults to 0
		 * rather than null when unset.
		 */
		private int id;
		private String opportunityName;
		private String title;
		/**
		 * The amount and time stay Strings exactly as set.
		 */
		private String opportunityAmount;
		private String cTime;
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

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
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

		public String getEuserId() {
			return euserId;
		}

		public void setEuserId(String euserId) {
			this.euserId = euserId;
		}
	}
}
