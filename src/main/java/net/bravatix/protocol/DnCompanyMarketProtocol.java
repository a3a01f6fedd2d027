/*
 * Adds a list of MarketBean entries under the property map to DnAck; the setter keeps the given
 * list itself, not a copy.
 */
package net.bravatix.protocol;

import java.util.List;

import net.bravatix.bean.MarketBean;
import net.bravatix.framework.common.DnAck;

/**
 * 市场的联系人列表
 * 
 */
public class DnCompanyMarketProtocol extends DnAck {

	private List<MarketBean> map;

	public List<MarketBean> getMap() {
		return map;
	}

	public void setMap(List<MarketBean> map) {
		this.map = map;
	}

	
}
