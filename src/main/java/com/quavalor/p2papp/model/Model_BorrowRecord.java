/*
 * Carries one borrowing record row in which every field, amounts and dates included, is a String
 * kept as received, so any arithmetic or date handling has to parse it first.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 借款记录实体类
 * @Title: Model_BorrowRecord.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_BorrowRecord {
	private String title;	//标题
	private String nextrepaydate;	//下一还款日
	private String plannedtermamount;	//应还金额
	private String amount;	//金额
	/**
	 * progress is a String here, unlike Model_Tender, where it is a double.
	 */
	private String progress;	//进度
	/**
	 * Spelled intrest, unlike interest in Model_Tender; the getter and setter keep that spelling.
	 */
	private String intrest;	//年化利率
	private String loanid;	//借款id

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNextrepaydate() {
		return nextrepaydate;
	}

	public void setNextrepaydate(String nextrepaydate) {
		this.nextrepaydate = nextrepaydate;
	}

	public String getPlannedtermamount() {
		return plannedtermamount;
	}

	public void setPlannedtermamount(String plannedtermamount) {
		this.plannedtermamount = plannedtermamount;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getIntrest() {
		return intrest;
	}

	public void setIntrest(String intrest) {
		this.intrest = intrest;
	}

	public String getLoanid() {
		return loanid;
	}

	public void setLoanid(String loanid) {
		this.loanid = loanid;
	}

}
