/*
 * One row of the user's investments: title, invested amount and date, next repayment date and
 * amount, net income, the loan id and a contract address. All fields are Strings kept as received
 * and null when missing, so amounts and dates have to be parsed before any calculation or
 * comparison.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 我的投资实体类
 * @Title: Model_MyInvest.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_MyInvest {
	private String title;	//标题
	private String investamount;	//投资金额
	private String investdate;	//投资时间
	private String nextrepaydate;	//下一回款日
	private String nextamount;	//下期回款金额
	private String netincome;	//净收益
	/**
	 * Links the row back to its loan, as loanid does in Model_BorrowRecord and Model_Tender.
	 */
	private String loanid;	//借款id
	/**
	 * May be null; check it before opening.
	 */
	private String contracturl;	//合同地址

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInvestamount() {
		return investamount;
	}

	public void setInvestamount(String investamount) {
		this.investamount = investamount;
	}

	public String getInvestdate() {
		return investdate;
	}

	public void setInvestdate(String investdate) {
		this.investdate = investdate;
	}

	public String getNextrepaydate() {
		return nextrepaydate;
	}

	public void setNextrepaydate(String nextrepaydate) {
		this.nextrepaydate = nextrepaydate;
	}

	public String getNextamount() {
		return nextamount;
	}

	public void setNextamount(String nextamount) {
		this.nextamount = nextamount;
	}

	public String getNetincome() {
		return netincome;
	}

	public void setNetincome(String netincome) {
		this.netincome = netincome;
	}

	public String getLoanid() {
		return loanid;
	}

	public void setLoanid(String loanid) {
		this.loanid = loanid;
	}

	public String getContracturl() {
		return contracturl;
	}

	public void setContracturl(String contracturl) {
		this.contracturl = contracturl;
	}

}
