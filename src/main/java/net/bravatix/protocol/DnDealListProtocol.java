/*
 * Reply holder for one page of opportunity records plus stage totals. count and money are kept as
 * Strings exactly as set, with no numeric parsing.
 */
package net.bravatix.protocol;

import java.util.List;

import net.bravatix.bean.MarketBean;
import net.bravatix.framework.common.DnAck;

/**
 * 业务机会列表应答：map 为本页记录，count、money 为该阶段的总数与总额。
 */
public class DnDealListProtocol extends DnAck {

	private List<MarketBean> map;
	private String count;
	private String money;

	public List<MarketBean> getMap() {
		return map;
	}

	public void setMap(List<MarketBean> map) {
		this.map = map;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
