/*
 * Reply holder that adds only a list of FieldBean entries to DnAck; the list is null until set.
 */
package net.bravatix.protocol;

import java.util.List;

import net.bravatix.bean.FieldBean;
import net.bravatix.framework.common.DnAck;

/**
 * 线索自定义字段应答，fastjson 按 key fieldList 填入。
 */
public class DnFindFieldProtocol extends DnAck {

	private List<FieldBean> fieldList;

	public List<FieldBean> getFieldList() {
		return fieldList;
	}

	public void setFieldList(List<FieldBean> fieldList) {
		this.fieldList = fieldList;
	}
}
