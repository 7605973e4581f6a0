/*
 * One red packet in the user's list: name, usage range, start and end dates, kind and amount, all
 * Strings.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 红包实体类
 * @Title: Model_Redbag.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_Redbag {
	private String name;	//名称
	private String userange;	//使用范围
	/**
	 * Dates are plain text; compare them only after parsing.
	 */
	private String startdate;	//开始时间
	private String enddate;	//结束时间
	/**
	 * way tells an interest coupon from a cash packet; this class defines no code values for
	 * either.
	 */
	private String way;	//加息券 / 现金红包
	private String amount;	//金额

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserange() {
		return userange;
	}

	public void setUserange(String userange) {
		this.userange = userange;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

}
