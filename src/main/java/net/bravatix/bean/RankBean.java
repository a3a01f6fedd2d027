/*
 * Holds the three display strings for one ranking row.
 */
package net.bravatix.bean;

/**
 * 销售排行一行（显示文字）
 */
public class RankBean {

	private String name;
	/**
	 * Shown in the count view of RankAdapter.
	 */
	private String totalcount;
	/**
	 * Shown in the money view of RankAdapter.
	 */
	private String totalnum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}

	public String getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(String totalnum) {
		this.totalnum = totalnum;
	}
}
