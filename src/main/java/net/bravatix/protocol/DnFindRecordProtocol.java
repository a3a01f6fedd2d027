/*
 * FindRecordProtocol fills this with fastjson, so the JSON key recordList reaches setRecordList as
 * a list of TimeLineBean entries on top of DnAck's data.
 */
package net.bravatix.protocol;

import java.util.List;

import net.bravatix.bean.TimeLineBean;
import net.bravatix.framework.common.DnAck;

public class DnFindRecordProtocol extends DnAck {

	private List<TimeLineBean> recordList;

	public List<TimeLineBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<TimeLineBean> recordList) {
		this.recordList = recordList;
	}

}
