/*
 * Holds the endpoint strings for recharge, cash-out, card binding, registration, tendering,
 * repayment, credit transfer and auto-invest authorization. Each one is the "websiteUrl" setting
 * from CommonUtils plus a path ending in "?", so callers append query parameters. Being static
 * final, they are built once when the class is first used and keep that value afterwards.
 */
package com.quavalor.p2papp.utils;

/**
 * 
* 类名称：Huifu_ServiceUrl 
* 用    途: 汇付相关的接口
 */
public class Huifu_ServiceUrl {
	public final static String TOPUP = CommonUtils.getValue("websiteUrl")
			+ "/start-recharge?";// 用户充值
	public final static String TIXIAN = CommonUtils.getValue("websiteUrl")
			+ "/start-cash?";// 用户提现
	public final static String BINDBANKCARD = CommonUtils
			.getValue("websiteUrl") + "/start-bindCard?";// 绑定银行卡
	public final static String CHANGEBIND = CommonUtils.getValue("websiteUrl")
			+ "/account/card/changebind?";// 更换绑定银行卡
	public final static String OPENCHARGE = CommonUtils.getValue("websiteUrl")
			+ "/start-userRegister?";// 开通汇付
	public final static String INVESTNOW = CommonUtils.getValue("websiteUrl")
			+ "/start-initiativeTender?";// 主动投标
	public final static String PAYMONEY = CommonUtils.getValue("websiteUrl")
			+ "/start-repayment?";// 还款接口
	public final static String TRANFERNOW = CommonUtils.getValue("websiteUrl")
			+ "/start-creditAssign?";// 原债权人转让债权
	/**
	 * WARRANT_OPEN and WARRANT_CLOSE, like CHANGEBIND, sit under the /account path rather than at
	 * the site root.
	 */
	public final static String WARRANT_OPEN = CommonUtils.getValue("websiteUrl")
			+ "/account/start-autoInvest?";// 授权投标
	public final static String WARRANT_CLOSE = CommonUtils.getValue("websiteUrl")
			+ "/account/cancelAutoInvestAuth?";//取消授权
	
	
	
	
}
