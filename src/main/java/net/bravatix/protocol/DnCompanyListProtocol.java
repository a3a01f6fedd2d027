/*
 * Response holder that adds a list of CompanyBean entries, kept under the property map, to DnAck;
 * it is null until set.
 */
package net.bravatix.protocol;

import java.util.List;

import net.bravatix.bean.CompanyBean;
import net.bravatix.framework.common.DnAck;

public class DnCompanyListProtocol extends DnAck {

	private List<CompanyBean> map;

	public List<CompanyBean> getMap() {
		return map;
	}

	public void setMap(List<CompanyBean> map) {
		this.map = map;
	}

	
}
