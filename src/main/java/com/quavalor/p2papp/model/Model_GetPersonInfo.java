/*
 * Holds a user's basic personal details as Strings with plain getters and setters. These are name,
 * marital status and education, current and registered addresses split into province, city,
 * district and street, plus QQ number and phone number. The class extends Model_Common. Nothing is
 * masked or formatted here; each getter returns exactly what its setter last stored.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 我的个人信息实体类包括 ---基本信息---（除身份证号码和手机号换成*外，其它信息）
 * @Title: Model_GetPersonInfo.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_GetPersonInfo extends Model_Common{
	private String name;                      //真实姓名         
	/**
	 * The coded values are Strings, so a check must use equals("1") rather than a numeric
	 * comparison. A code outside the listed ones is stored without complaint.
	 */
	private String maritalstatus;      //婚姻状况             1 为已婚  2  为单身
	private String education;        //最高学历     1 本科 2 专科 3 硕士 4 博士 5 高中 6 一下
	/**
	 * The current address is split over four fields, and the registered address over four more in
	 * the same order. A full address line has to be joined by the caller.
	 */
	private String nowprovice;                    //现住址所在省份 
	private String nowcity;                       //现住址所在市
	private String nowcountry;                       //现住址所在区 
	private String nowaddress;           //现住址详细地址
	private String hometownprovice;                           //户籍所在省份 
	private String hometowncity;                               //户籍住址所在市
	private String hometowncounty ;                               //户籍住址所在区
	private String hometownaddress ;                       //户籍详细地址
	private String qqno ;            //qq号码
	/**
	 * Kept as text so that a leading plus sign, leading zeros or mask characters are preserved. No
	 * length or format is checked.
	 */
	private String phonenumber;      //手机号码
	
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	public String getHometownaddress() {
		return hometownaddress;
	}
	public void setHometownaddress(String hometownaddress) {
		this.hometownaddress = hometownaddress;
	}
	public String getHometowncity() {
		return hometowncity;
	}
	public void setHometowncity(String hometowncity) {
		this.hometowncity = hometowncity;
	}
	public String getHometowncounty() {
		return hometowncounty;
	}
	public void setHometowncounty(String hometowncounty) {
		this.hometowncounty = hometowncounty;
	}
	public String getHometownprovice() {
		return hometownprovice;
	}
	public void setHometownprovice(String hometownprovice) {
		this.hometownprovice = hometownprovice;
	}
	public String getMaritalstatus() {
		return maritalstatus;
	}
	public void setMaritalstatus(String maritalstatus) {
		this.maritalstatus = maritalstatus;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNowaddress() {
		return nowaddress;
	}
	public void setNowaddress(String nowaddress) {
		this.nowaddress = nowaddress;
	}
	public String getNowcity() {
		return nowcity;
	}
	public void setNowcity(String nowcity) {
		this.nowcity = nowcity;
	}
	public String getNowcountry() {
		return nowcountry;
	}
	public void setNowcountry(String nowcountry) {
		this.nowcountry = nowcountry;
	}
	public String getNowprovice() {
		return nowprovice;
	}
	public void setNowprovice(String nowprovice) {
		this.nowprovice = nowprovice;
	}
	public String getPhonenumber() {
		return phonenumber;
	}
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	public String getQqno() {
		return qqno;
	}
	public void setQqno(String qqno) {
		this.qqno = qqno;
	}
}
