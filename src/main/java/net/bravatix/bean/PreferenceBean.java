package net.bravatix.bean;

/**
 * 属性列表一行：名称与值
 */
public class PreferenceBean {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
