/*
 * One funds flow row: time, type, amount, balance and remark, all Strings kept as received and
 * null when missing.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 资金流水实体类
 * @Title: Model_MoneyFlow.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_MoneyFlow {
	private String createtime;	//时间
	private String type;	//类型
	/**
	 * amount and balance are text, so any check that one follows from the other needs both parsed.
	 */
	private String amount;	//金额
	private String balance;	//余额
	private String remark;	//备注

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
