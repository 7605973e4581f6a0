/*
 * Holds up to three contact people, each described by the same four String fields (name, relation,
 * phone and identity number) numbered 1 to 3, with a getter and setter per field. The numbering
 * exists only in the field names; there is no array or list. Adding a fourth contact therefore
 * means adding four fields and eight accessors. The class extends Model_Common, so that class's
 * members are also present on every instance.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Title: Model_GetContactInfo.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_GetContactInfo extends Model_Common{

	/**
	 * Each setter stores its argument as given with no validation, so an unused contact slot
	 * simply stays null. Callers should check for null before using a contact.
	 */
	private String contactname1;          //第一联系人姓名
	private String contactrelation1;      //第一联系人关系
	private String contacttel1;           //第一联系人电话
	/**
	 * The identity number is kept as a String so that leading zeros and non-digit characters
	 * survive; parsing it as a number would lose them.
	 */
	private String contactid1;            //第一联系人身份证
	
	/**
	 * Slot 2 mirrors slot 1 field for field, and slot 3 does the same. Keep the three groups in
	 * step when changing any one of them.
	 */
	private String contactname2;          //第二联系人姓名
	private String contactrelation2;      //第二联系人关系
	private String contacttel2;           //第二联系人电话
	private String contactid2;            //第二联系人身份证
	
	private String contactname3;          //第三联系人姓名
	private String contactrelation3;      //第三联系人关系
	private String contacttel3;           //第三联系人电话
	private String contactid3;            //第三联系人身份证
	
	public String getContactname1() {
		return contactname1;
	}
	public void setContactname1(String contactname1) {
		this.contactname1 = contactname1;
	}
	public String getContactrelation1() {
		return contactrelation1;
	}
	public void setContactrelation1(String contactrelation1) {
		this.contactrelation1 = contactrelation1;
	}
	public String getContacttel1() {
		return contacttel1;
	}
	public void setContacttel1(String contacttel1) {
		this.contacttel1 = contacttel1;
	}
	public String getContactid1() {
		return contactid1;
	}
	public void setContactid1(String contactid1) {
		this.contactid1 = contactid1;
	}
	public String getContactname2() {
		return contactname2;
	}
	public void setContactname2(String contactname2) {
		this.contactname2 = contactname2;
	}
	public String getContactrelation2() {
		return contactrelation2;
	}
	public void setContactrelation2(String contactrelation2) {
		this.contactrelation2 = contactrelation2;
	}
	public String getContacttel2() {
		return contacttel2;
	}
	public void setContacttel2(String contacttel2) {
		this.contacttel2 = contacttel2;
	}
	public String getContactid2() {
		return contactid2;
	}
	public void setContactid2(String contactid2) {
		this.contactid2 = contactid2;
	}
	public String getContactname3() {
		return contactname3;
	}
	public void setContactname3(String contactname3) {
		this.contactname3 = contactname3;
	}
	public String getContactrelation3() {
		return contactrelation3;
	}
	public void setContactrelation3(String contactrelation3) {
		this.contactrelation3 = contactrelation3;
	}
	public String getContacttel3() {
		return contacttel3;
	}
	public void setContacttel3(String contacttel3) {
		this.contacttel3 = contacttel3;
	}
	public String getContactid3() {
		return contactid3;
	}
	public void setContactid3(String contactid3) {
		this.contactid3 = contactid3;
	}
	
}
