/*
 * Holds one custom field as a numeric id, a name and its content. Unlike ClueBean it is not
 * Serializable.
 */
package net.bravatix.bean;

/**
 * 线索自定义字段；id 为数字
 */
public class FieldBean {

	private int id;
	private String fieldName;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
