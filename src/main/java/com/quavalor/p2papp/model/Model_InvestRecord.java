/*
 * One investment record on a loan: investor, time and amount, all Strings kept as received and
 * null when missing.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 投资记录实体类
 * @Title: Model_InvestRecord.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_InvestRecord {
	private String investor;	//投资人
	private String createtime;	//投资时间
	/**
	 * Text amount; parse it before summing records.
	 */
	private String amount;	//投资金额

	public String getInvestor() {
		return investor;
	}

	public void setInvestor(String investor) {
		this.investor = investor;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

}
