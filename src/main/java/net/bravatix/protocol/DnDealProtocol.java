/*
 * Reply holder for the list of opportunity types. Each DealType pairs a String id with a display
 * title, and the list stays null until set.
 */
package net.bravatix.protocol;

import java.util.List;

import net.bravatix.framework.common.DnAck;

/**
 * 业务机会类型列表应答，fastjson 按 key map 填入。
 */
public class DnDealProtocol extends DnAck {

	private List<DealType> map;

	public List<DealType> getMap() {
		return map;
	}

	public void setMap(List<DealType> map) {
		this.map = map;
	}

	/**
	 * 业务机会类型：id 与名称
	 */
	public static class DealType {

		private String id;
		private String title;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
