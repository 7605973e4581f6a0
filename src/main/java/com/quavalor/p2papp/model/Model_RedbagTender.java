/*
 * One dropdown entry for choosing a red packet when investing, built through the four-argument
 * constructor, which sets every field; value is the text the dropdown shows.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 投资时选择的红包（下拉框的一项，不由Gson解析）
 * @Title: Model_RedbagTender.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_RedbagTender {
	private String id;	//红包id
	private String value;	//下拉框显示的文字
	private String amount;	//红包金额
	/**
	 * way is a code string; per its note, 0 is cash deduction and 2 is trial money.
	 */
	private String way;	//0 现金抵扣  2 体验金

	public Model_RedbagTender(String id, String value, String amount, String way) {
		this.id = id;
		this.value = value;
		this.amount = amount;
		this.way = way;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}
}
