/*
 * Response holder adding a list of TimeLineBean entries, stored under the property map, to DnAck;
 * null until set.
 */
package net.bravatix.protocol;

import java.util.List;

import net.bravatix.bean.TimeLineBean;
import net.bravatix.framework.common.DnAck;

public class DnCompanyTimeLineProtocol extends DnAck {

	private List<TimeLineBean> map;

	public List<TimeLineBean> getMap() {
		return map;
	}

	public void setMap(List<TimeLineBean> map) {
		this.map = map;
	}

}
