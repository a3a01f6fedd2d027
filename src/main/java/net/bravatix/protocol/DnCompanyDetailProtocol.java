/*
 * Holds one company's details from a response: a list of ContactBean entries and plain string
 * fields such as name, fax, website, telephone and cTime, on top of whatever DnAck carries. Each
 * getter returns exactly what its setter stored, so a setter-based JSON mapper such as fastjson
 * can fill it from keys of the same names.
 */
package net.bravatix.protocol;

import java.io.Serializable;
import java.util.List;

import net.bravatix.bean.ContactBean;
import net.bravatix.framework.common.DnAck;

/**
 * Implements Serializable, so each field it adds has to be serializable as well; the strings are,
 * while contactsList depends on the List implementation and on ContactBean.
 */
public class DnCompanyDetailProtocol extends DnAck implements Serializable {
	
	/**
	 * Null until setContactsList is called. The getter hands back that same list object, so
	 * changes made through it show up here too.
	 */
	private List<ContactBean> contactsList;
	
    private String customerName;
    
    private String industrytypes;

    private String id;

    private String fax;

    private String website;

    private String euserName;

    private String introduce;

    private String euserId;

    private String telephone;

    private String cTime;

    public List<ContactBean> getContactsList() {
        return contactsList;
    }
    
    public void setContactsList(List<ContactBean> contactsList) {
        this.contactsList = contactsList;
    }
    
    public String getCustomerName() {
        return customerName;
    }
    
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
    
    public String getIndustrytypes() {
        return industrytypes;
    }

    public void setIndustrytypes(String industrytypes) {
        this.industrytypes = industrytypes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getEuserName() {
        return euserName;
    }

    public void setEuserName(String euserName) {
        this.euserName = euserName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getEuserId() {
        return euserId;
    }

    public void setEuserId(String euserId) {
        this.euserId = euserId;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * The accessor names keep the lowercase c of cTime, giving getcTime and setcTime rather than
     * getCTime.
     */
    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

}
