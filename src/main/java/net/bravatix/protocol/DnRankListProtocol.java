/*
 * Sales-ranking reply holding RankData rows, each with an employee's real name, opportunity count
 * and total opportunity amount.
 */
package net.bravatix.protocol;

import java.util.List;

import net.bravatix.framework.common.DnAck;

/**
 * 销售排行应答，fastjson 按 key list 填入，名次高的在前。
 */
public class DnRankListProtocol extends DnAck {

	private List<RankData> list;

	public List<RankData> getList() {
		return list;
	}

	public void setList(List<RankData> list) {
		this.list = list;
	}

	/**
	 * 一名员工的业务机会数量与总额
	 */
	public static class RankData {

		private String realname;
		/**
		 * count and opportunityamount are Strings, so any sorting or arithmetic has to parse them
		 * first.
		 */
		private String count;
		private String opportunityamount;

		public String getRealname() {
			return realname;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getOpportunityamount() {
			return opportunityamount;
		}

		public void setOpportunityamount(String opportunityamount) {
			this.opportunityamount = opportunityamount;
		}
	}
}
