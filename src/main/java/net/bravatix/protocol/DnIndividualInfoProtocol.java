/*
 * Reply holder for the user's display name and head-image address. Both are Strings and stay null
 * until the parser sets them.
 */
package net.bravatix.protocol;

import net.bravatix.framework.common.DnAck;

/**
 * 个人信息应答：姓名与头像地址，由 IndividualInfoProtocol 手工解析填入。
 */
public class DnIndividualInfoProtocol extends DnAck {

	private String name;
	private String headurl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
}
