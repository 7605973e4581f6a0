/*
 * Describes one red-packet offer tied to tendering as eight String fields with plain accessors.
 * The fields are required amount, tender start and end dates, pickup date, usage condition,
 * project scope and channel.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 全部红包的标
 * @Title: Model_RedbagTender_all.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_RedbagTender_all {
	/**
	 * The amount is text, so comparing it with an investment amount needs parsing first, for
	 * example new BigDecimal(getAmount()).compareTo(invested).
	 */
	private String amount ; //投资所需金额
	/**
	 * Dates are Strings with no parsing and no check that startdate comes before enddate. Both are
	 * stored as given.
	 */
	private String enddate ;//投标的到期日期
	private String id ;//投标id
	private String recievedate;//红包指定领取日期
	private String requirement; //红包的使用必要条件
	private String startdate; //开始投标日期
	private String userange; //红包使用范围（项目）
	private String way ;//红包的领取渠道
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getEnddate() {
		return enddate;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRecievedate() {
		return recievedate;
	}
	public void setRecievedate(String recievedate) {
		this.recievedate = recievedate;
	}
	public String getRequirement() {
		return requirement;
	}
	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}
	public String getStartdate() {
		return startdate;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	public String getUserange() {
		return userange;
	}
	public void setUserange(String userange) {
		this.userange = userange;
	}
	public String getWay() {
		return way;
	}
	public void setWay(String way) {
		this.way = way;
	}
	
	
}
