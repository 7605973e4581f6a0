/*
 * Holds a user's employment details as eleven String fields with plain getters and setters, on top
 * of Model_Common. The fields cover company name, an address split into province, city, district
 * and street, phone, industry, size, job title, department and join date.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 我的个人信息----我的工作信息
 * @Title: Model_GetWorkInfo.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_GetWorkInfo extends Model_Common{

	private String corpname ;      //公司名称
	private String corpprovice ;   //公司所在省份
	private String corpcity ; //公司所在城市
	private String corpcounty ; //公司所在区县
	private String corpaddress;   //公司详细地址
	/**
	 * The company phone and the join date are plain text with no format check. Any parsing into a
	 * number or a date is left to the caller.
	 */
	private String corptel    ;   //公司电话
	private String corpkind   ;   //公司所属行业
	/**
	 * Company size is text, so its values are compared with equals, not numerically, and an unset
	 * size reads back null.
	 */
	private String corpsize   ;   //公司规模
	/**
	 * This holds the user's job title. It is independent of the title field in Model_Deft,
	 * although the two share a name.
	 */
	private String title     ;    //职务
	private String department  ;   //部门
	private String officejoindate ; //入职时间
	
	public String getCorpaddress() {
		return corpaddress;
	}
	public void setCorpaddress(String corpaddress) {
		this.corpaddress = corpaddress;
	}
	public String getCorpcity() {
		return corpcity;
	}
	public void setCorpcity(String corpcity) {
		this.corpcity = corpcity;
	}
	public String getCorpcounty() {
		return corpcounty;
	}
	public void setCorpcounty(String corpcounty) {
		this.corpcounty = corpcounty;
	}
	public String getCorpkind() {
		return corpkind;
	}
	public void setCorpkind(String corpkind) {
		this.corpkind = corpkind;
	}
	public String getCorpname() {
		return corpname;
	}
	public void setCorpname(String corpname) {
		this.corpname = corpname;
	}
	public String getCorpprovice() {
		return corpprovice;
	}
	public void setCorpprovice(String corpprovice) {
		this.corpprovice = corpprovice;
	}
	public String getCorpsize() {
		return corpsize;
	}
	public void setCorpsize(String corpsize) {
		this.corpsize = corpsize;
	}
	public String getCorptel() {
		return corptel;
	}
	public void setCorptel(String corptel) {
		this.corptel = corptel;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getOfficejoindate() {
		return officejoindate;
	}
	public void setOfficejoindate(String officejoindate) {
		this.officejoindate = officejoindate;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
