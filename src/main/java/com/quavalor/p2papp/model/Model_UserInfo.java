/*
 * Plain holder for one user's account profile and balances, with no logic beyond paired getters
 * and setters. LockPatternService.saveGestureData reads only loginname and loginPwd from it and
 * writes them to its preferences file, and LoginOut later removes both from there. Most amounts
 * are strings and three are doubles, and every field stays unset until its setter runs, except
 * totalassertnew.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 我的账户实体类
 * @Title: Model_UserInfo.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_UserInfo extends Model_Common {
	/**
	 * Stored as an opaque string; nothing in this class checks or clears it, so a stale id stays
	 * until setSessionId replaces it.
	 */
	private String sessionId;	//会话id
	private String loginname;	//用户名
	private String realname;	//真实姓名
	private String idcardnumber;	//身份证号
	private String phonenumber;	//手机号
	private String email;	//邮箱
	private String cardno;	//银行卡号
	private String bankid;	//开户银行
	/**
	 * The status flags are strings rather than enums, so a comparison must match the sender's
	 * exact text; both are null until set.
	 */
	private String payaccountstat;	//托管账户状态  已注册
	private String isrealname;	//实名认证状态  2 审核中
	private String loginUserId;	//用户id
	/**
	 * An int, so an account whose role was never set reads as 0 rather than null.
	 */
	private int roles;	//用户角色  3 企业用户
	/**
	 * The money fields from here to repayamount are strings; CommonUtils.changeToDouble turns one
	 * into a number, stripping 元, commas and %, and gives 0 for null or unparsable text.
	 */
	private String principal;	//待收本金
	private String interest;	//待收收益
	private String frozenamount;	//冻结资金
	private String totaltointerest;	//累计收益
	/**
	 * The only field with a default, so reading it before setTotalassertnew returns "0" rather
	 * than null.
	 */
	private String totalassertnew = "0";	//资产总额(不含可用余额)
	private String repayamount;	//待还资金
	/**
	 * These three are doubles and default to 0.0, unlike the string amounts above, so a missing
	 * value and a real zero look the same.
	 */
	private double investamount;	//投资金额
	private double borrowamount;	//申请借款总额
	private double actualloanamount;	//实到借款资金
	/**
	 * The cash limits and the remaining count are strings too; numeric checks need conversion
	 * first, for example CommonUtils.noBetweenTwo, which treats unparsable input as out of range.
	 */
	private String maxCash;	//单笔最高提现金额
	private String minCash;	//单笔最低提现金额
	private String usableCashCount;	//当日剩余提现次数
	/**
	 * Read together with loginname by LockPatternService.saveGestureData, which stores both in its
	 * own preferences file for later reuse.
	 */
	private String loginPwd;	//登录密码(只保存在本地)

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getIdcardnumber() {
		return idcardnumber;
	}

	public void setIdcardnumber(String idcardnumber) {
		this.idcardnumber = idcardnumber;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getBankid() {
		return bankid;
	}

	public void setBankid(String bankid) {
		this.bankid = bankid;
	}

	public String getPayaccountstat() {
		return payaccountstat;
	}

	public void setPayaccountstat(String payaccountstat) {
		this.payaccountstat = payaccountstat;
	}

	public String getIsrealname() {
		return isrealname;
	}

	public void setIsrealname(String isrealname) {
		this.isrealname = isrealname;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public int getRoles() {
		return roles;
	}

	public void setRoles(int roles) {
		this.roles = roles;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getFrozenamount() {
		return frozenamount;
	}

	public void setFrozenamount(String frozenamount) {
		this.frozenamount = frozenamount;
	}

	public String getTotaltointerest() {
		return totaltointerest;
	}

	public void setTotaltointerest(String totaltointerest) {
		this.totaltointerest = totaltointerest;
	}

	public String getTotalassertnew() {
		return totalassertnew;
	}

	public void setTotalassertnew(String totalassertnew) {
		this.totalassertnew = totalassertnew;
	}

	public String getRepayamount() {
		return repayamount;
	}

	public void setRepayamount(String repayamount) {
		this.repayamount = repayamount;
	}

	public double getInvestamount() {
		return investamount;
	}

	public void setInvestamount(double investamount) {
		this.investamount = investamount;
	}

	public double getBorrowamount() {
		return borrowamount;
	}

	public void setBorrowamount(double borrowamount) {
		this.borrowamount = borrowamount;
	}

	public double getActualloanamount() {
		return actualloanamount;
	}

	public void setActualloanamount(double actualloanamount) {
		this.actualloanamount = actualloanamount;
	}

	public String getMaxCash() {
		return maxCash;
	}

	public void setMaxCash(String maxCash) {
		this.maxCash = maxCash;
	}

	public String getMinCash() {
		return minCash;
	}

	public void setMinCash(String minCash) {
		this.minCash = minCash;
	}

	public String getUsableCashCount() {
		return usableCashCount;
	}

	public void setUsableCashCount(String usableCashCount) {
		this.usableCashCount = usableCashCount;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

}
