/*
 * Holds a user's property and income details (deposit, car, house, pay and monthly loan payments)
 * as twelve String fields. Each has a plain getter and setter that store and return the value
 * unchanged. The class extends Model_Common, so that class's members sit alongside these fields.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 我的个人信息----我的财产信息
 * @Title: Model_GetFinancialInfo.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_GetFinancialInfo extends Model_Common{
	/**
	 * Values and their statuses are kept as text exactly as received. A caller must parse any
	 * amount before arithmetic and compare statuses with equals. A field that was never set reads
	 * back null.
	 */
	private String bondvalue;     //保证金价值
	private String bondstatus;    //保证金状态
	private String carvalue;      //车子价值
	private String carbrand;      //汽车品牌
	private String carstatus;     //车子状态
	private String housingarea;   //房子面积
	private String housestatus;   //房子状态
	private String paytype;       //现单位的工资发放形式
	/**
	 * Income and the two monthly loan payments are separate Strings. Any derived figure, such as
	 * income minus both payments, must be worked out by the caller after parsing each value.
	 */
	private String monthlyincome; //每月收入
	private String payday;        //每月的发工资时间
	private String monthlycarloan;      //车贷月供
	private String monthlyhouseloan;    //房贷月供
	
	public String getBondstatus() {
		return bondstatus;
	}
	public void setBondstatus(String bondstatus) {
		this.bondstatus = bondstatus;
	}
	public String getBondvalue() {
		return bondvalue;
	}
	public void setBondvalue(String bondvalue) {
		this.bondvalue = bondvalue;
	}
	public String getCarbrand() {
		return carbrand;
	}
	public void setCarbrand(String carbrand) {
		this.carbrand = carbrand;
	}
	public String getCarstatus() {
		return carstatus;
	}
	public void setCarstatus(String carstatus) {
		this.carstatus = carstatus;
	}
	public String getCarvalue() {
		return carvalue;
	}
	public void setCarvalue(String carvalue) {
		this.carvalue = carvalue;
	}
	public String getHousestatus() {
		return housestatus;
	}
	public void setHousestatus(String housestatus) {
		this.housestatus = housestatus;
	}
	public String getHousingarea() {
		return housingarea;
	}
	public void setHousingarea(String housingarea) {
		this.housingarea = housingarea;
	}
	public String getMonthlycarloan() {
		return monthlycarloan;
	}
	public void setMonthlycarloan(String monthlycarloan) {
		this.monthlycarloan = monthlycarloan;
	}
	public String getMonthlyhouseloan() {
		return monthlyhouseloan;
	}
	public void setMonthlyhouseloan(String monthlyhouseloan) {
		this.monthlyhouseloan = monthlyhouseloan;
	}
	public String getMonthlyincome() {
		return monthlyincome;
	}
	public void setMonthlyincome(String monthlyincome) {
		this.monthlyincome = monthlyincome;
	}
	public String getPayday() {
		return payday;
	}
	public void setPayday(String payday) {
		this.payday = payday;
	}
	public String getPaytype() {
		return paytype;
	}
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
}
