/*
 * Holds one debt-claim record as a serializable bean: three int identifiers and fifteen String
 * fields, each reached through a plain getter and setter pair with no checks or conversion.
 * Nothing is computed and no field depends on another, so a caller fills the object through the
 * setters and reads back exactly what it stored. An unset String field reads back null.
 */
package com.quavalor.p2papp.model;

import java.io.Serializable;

/**
 * c此类定义了债权信息实体类，包括债权全部所需要包含的字段
 * @Title: Model_Deft.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_Deft implements Serializable{

	/**
	 * Fixed at 1 so that Java serialization accepts streams written by this class. Changing it
	 * makes instances serialized earlier fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The three ids are primitive int, so an id that was never set reads back 0, and a caller
	 * cannot tell it apart from a real 0.
	 */
	private int debtid;  //债权编号
	private int loanid;  //项目编号
	private int borrowid; //借款标编号
	private String lefttermcount; //剩余期限
	private String status;        //债权状态 
	private String type;        //标的类型
	/**
	 * Rates and amounts are kept as text exactly as set. A caller must parse them, for example new
	 * BigDecimal(getAnnualinterestrate()), before any arithmetic.
	 */
	private String annualinterestrate; //年化收益率
	private String fee;         //管理费
	private String title;       //标的名称
	private String repaytype;   //还款方式
	private String value;       //价值
	private String nextrepaydate;  //下次还款日期 
	private String tobetotalcollection; //待收款金额
	private String nextamount;     //下次还款金额
	private String soldprice;      //转让价格
	/**
	 * Held as a String rather than a boolean, so checks must compare content with equals. A null
	 * here means the setter was never called.
	 */
	private String isTransferred;  //是否转让了
	/**
	 * Like the fields above, these two Strings start as null and are stored without any format
	 * check.
	 */
	private String principalinterest;
	private String tradeTime;
	
	public int getDebtid() {
		return debtid;
	}
	public void setDebtid(int debtid) {
		this.debtid = debtid;
	}
	public int getLoanid() {
		return loanid;
	}
	public void setLoanid(int loanid) {
		this.loanid = loanid;
	}
	public int getBorrowid() {
		return borrowid;
	}
	public void setBorrowid(int borrowid) {
		this.borrowid = borrowid;
	}
	public String getLefttermcount() {
		return lefttermcount;
	}
	public void setLefttermcount(String lefttermcount) {
		this.lefttermcount = lefttermcount;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAnnualinterestrate() {
		return annualinterestrate;
	}
	public void setAnnualinterestrate(String annualinterestrate) {
		this.annualinterestrate = annualinterestrate;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRepaytype() {
		return repaytype;
	}
	public void setRepaytype(String repaytype) {
		this.repaytype = repaytype;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getNextrepaydate() {
		return nextrepaydate;
	}
	public void setNextrepaydate(String nextrepaydate) {
		this.nextrepaydate = nextrepaydate;
	}
	public String getTobetotalcollection() {
		return tobetotalcollection;
	}
	public void setTobetotalcollection(String tobetotalcollection) {
		this.tobetotalcollection = tobetotalcollection;
	}
	public String getNextamount() {
		return nextamount;
	}
	public void setNextamount(String nextamount) {
		this.nextamount = nextamount;
	}
	public String getSoldprice() {
		return soldprice;
	}
	public void setSoldprice(String soldprice) {
		this.soldprice = soldprice;
	}
	public String getIsTransferred() {
		return isTransferred;
	}
	public void setIsTransferred(String isTransferred) {
		this.isTransferred = isTransferred;
	}
	public String getPrincipalinterest() {
		return principalinterest;
	}
	public void setPrincipalinterest(String principalinterest) {
		this.principalinterest = principalinterest;
	}
	public String getTradeTime() {
		return tradeTime;
	}
	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}
}
