/*
 * IndividualListProtocol fills this with fastjson, so the JSON key map becomes a list of
 * ContactBean entries through setMap.
 */
package net.bravatix.protocol;

import java.util.List;

import net.bravatix.bean.ContactBean;
import net.bravatix.framework.common.DnAck;

/**
 * 个人联系人列表
 * 
 */
public class DnIndividualListProtocol extends DnAck {

	private List<ContactBean> map;

	public List<ContactBean> getMap() {
		return map;
	}

	public void setMap(List<ContactBean> map) {
		this.map = map;
	}


	
}
