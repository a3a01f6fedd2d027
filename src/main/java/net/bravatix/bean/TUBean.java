/*
 * Holds the strings for one card: id, subject, title, content, money, close time and euserId.
 * Every field is a String and the class is not Serializable.
 */
package net.bravatix.bean;

/**
 * 概要页交易更新卡片
 */
public class TUBean {

	private String id;
	private String subject;
	private String title;
	private String content;
	/**
	 * The money value is a String, so it is shown as given and needs parsing for arithmetic.
	 */
	private String money;
	/**
	 * The close time is a String, with no date parsing in this class.
	 */
	private String closetime;
	private String euserId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getClosetime() {
		return closetime;
	}

	public void setClosetime(String closetime) {
		this.closetime = closetime;
	}

	public String getEuserId() {
		return euserId;
	}

	public void setEuserId(String euserId) {
		this.euserId = euserId;
	}
}
