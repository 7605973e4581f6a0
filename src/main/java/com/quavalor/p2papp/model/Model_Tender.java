/*
 * One loan listing with the data used by the list and detail screens and the investment form. It
 * is Serializable so it can be passed whole, e.g. in an Intent extra; serialVersionUID is fixed at
 * 1 so adding fields keeps older serialized forms readable. Most values, amounts and flags
 * included, are Strings kept as received; only progress is a double and isCollection an int, and
 * both default to 0 when missing.
 */
package com.quavalor.p2papp.model;

import java.io.Serializable;

/**
 * 
 * @Description 散标实体类
 * @Title: Model_Tender.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_Tender implements Serializable {
	private static final long serialVersionUID = 1L;
	private String loanid;	//借款id
	private String title;	//标题
	private String interest;	//年化利率
	/**
	 * term carries its unit in the text, e.g. 12个月 or 30天, so both number and unit must be parsed.
	 */
	private String term;	//期限  12个月 / 30天
	private String amount;	//借款金额
	/**
	 * The only double field; a missing value reads as 0.0, the same as no progress.
	 */
	private double progress;	//进度
	private String endtime;	//截止时间
	private String classify;	//1 显示标识
	/**
	 * Per its note, 1 is a personal and 2 an enterprise borrower, stored as text.
	 */
	private String type;	//1 个人  2 企业
	/**
	 * beginamount, increaseamount and limitmoney bound an investment; per the notes a limitmoney
	 * of 0 means no per-investment cap, so 0 must be read as unlimited, not as a zero cap.
	 */
	private String beginamount;	//起投金额
	private String increaseamount;	//递增金额
	private String limitmoney;	//单笔投资上限  0 不限
	/**
	 * Amount still open for investment, as text.
	 */
	private String subjectamount;	//可投金额
	private String status;	//状态
	private String repaytype;	//还款方式
	private String safetype;	//保障方式
	private String timeLimit;	//期限
	private String termType;	//期限类型
	private String isWay;	//可用红包类型
	private String isexperience;	//体验金
	/**
	 * An int, so a missing value reads as 0, the not-collected state.
	 */
	private int isCollection;	//0 未收藏  1 已收藏
	private String borrowid;	//借款人id
	/**
	 * Per its note, 0 means the loan cannot be invested in; compare it as text.
	 */
	private String isvote;	//0 不能投资
	/**
	 * An id, unlike the text held in Model_Enterprise's use.
	 */
	private String use;	//借款用途id

	public String getLoanid() {
		return loanid;
	}

	public void setLoanid(String loanid) {
		this.loanid = loanid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBeginamount() {
		return beginamount;
	}

	public void setBeginamount(String beginamount) {
		this.beginamount = beginamount;
	}

	public String getIncreaseamount() {
		return increaseamount;
	}

	public void setIncreaseamount(String increaseamount) {
		this.increaseamount = increaseamount;
	}

	public String getLimitmoney() {
		return limitmoney;
	}

	public void setLimitmoney(String limitmoney) {
		this.limitmoney = limitmoney;
	}

	public String getSubjectamount() {
		return subjectamount;
	}

	public void setSubjectamount(String subjectamount) {
		this.subjectamount = subjectamount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRepaytype() {
		return repaytype;
	}

	public void setRepaytype(String repaytype) {
		this.repaytype = repaytype;
	}

	public String getSafetype() {
		return safetype;
	}

	public void setSafetype(String safetype) {
		this.safetype = safetype;
	}

	public String getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getTermType() {
		return termType;
	}

	public void setTermType(String termType) {
		this.termType = termType;
	}

	public String getIsWay() {
		return isWay;
	}

	public void setIsWay(String isWay) {
		this.isWay = isWay;
	}

	public String getIsexperience() {
		return isexperience;
	}

	public void setIsexperience(String isexperience) {
		this.isexperience = isexperience;
	}

	public int getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}

	public String getBorrowid() {
		return borrowid;
	}

	public void setBorrowid(String borrowid) {
		this.borrowid = borrowid;
	}

	public String getIsvote() {
		return isvote;
	}

	public void setIsvote(String isvote) {
		this.isvote = isvote;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

}
