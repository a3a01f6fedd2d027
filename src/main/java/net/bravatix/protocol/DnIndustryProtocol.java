/*
 * Reply holder for the industry list. Each IndustrysData pairs a String id with the industry's
 * name, and the list stays null until set.
 */
package net.bravatix.protocol;

import java.util.List;

import net.bravatix.framework.common.DnAck;

/**
 * 行业列表应答，fastjson 按 key map 填入。
 */
public class DnIndustryProtocol extends DnAck {

	private List<IndustrysData> map;

	public List<IndustrysData> getMap() {
		return map;
	}

	public void setMap(List<IndustrysData> map) {
		this.map = map;
	}

	/**
	 * 行业：id 与名称
	 */
	public static class IndustrysData {

		private String id;
		private String industry;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getIndustry() {
			return industry;
		}

		public void setIndustry(String industry) {
			this.industry = industry;
		}
	}
}
