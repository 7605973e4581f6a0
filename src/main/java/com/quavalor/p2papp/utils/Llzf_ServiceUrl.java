/*
 * Holds one recharge endpoint, built from the websiteUrl setting like Huifu_ServiceUrl.TOPUP.
 */
package com.quavalor.p2papp.utils;

public class Llzf_ServiceUrl {
	public final static String TOPUP = CommonUtils.getValue("websiteUrl")
			+ "/start-recharge?";// 用户充值


}
