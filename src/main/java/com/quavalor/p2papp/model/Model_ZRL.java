/*
 * Holds the rules for a debt-transfer account, each with a plain getter and setter. There are two
 * day limits as int, seven amounts, fees and discount bounds as double, and a transfer flag as a
 * String.
 */
package com.quavalor.p2papp.model;

/**
 * 
 * @Description 债转账户
 * @Title: Model_ZRL.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_ZRL {
	/**
	 * Primitive fields start at 0 or 0.0, so a value that was never set reads back as zero rather
	 * than null.
	 */
	private int gmsxhbdyts;   //购买随心换不得少于天数
    private int hkjsbdyts ;                 //还款进位不得少于天数
    private double qtje  ;                //奇投金额
    private double dzje ;                 //递增金额
    private double fee ;                  //手续费
    /**
     * The min and max pairs are stored as given, with no check that min is at most max. Any
     * clamping, for example Math.max(feemin, Math.min(fee, feemax)), is not done here.
     */
    private double feemin;                 //最低手续费
    private double feemax ;                   //最高手续费
    private double diccountratemin ;                  //最低折扣
    private double diccountratemax ;                 //最高折扣
    /**
     * Unlike the numeric fields, this one is a String, so it reads null until set and must be
     * compared with equals.
     */
    private String isTransferred;//是否可以转让，可以传2，不可以传其它如：转让中（1）  
    
	public int getGmsxhbdyts() {
		return gmsxhbdyts;
	}
	public void setGmsxhbdyts(int gmsxhbdyts) {
		this.gmsxhbdyts = gmsxhbdyts;
	}
	public int getHkjsbdyts() {
		return hkjsbdyts;
	}
	public void setHkjsbdyts(int hkjsbdyts) {
		this.hkjsbdyts = hkjsbdyts;
	}
	public double getQtje() {
		return qtje;
	}
	public void setQtje(double qtje) {
		this.qtje = qtje;
	}
	public double getDzje() {
		return dzje;
	}
	public void setDzje(double dzje) {
		this.dzje = dzje;
	}
	public double getFee() {
		return fee;
	}
	public void setFee(double fee) {
		this.fee = fee;
	}
	public double getFeemin() {
		return feemin;
	}
	public void setFeemin(double feemin) {
		this.feemin = feemin;
	}
	public double getFeemax() {
		return feemax;
	}
	public void setFeemax(double feemax) {
		this.feemax = feemax;
	}
	public double getDiccountratemin() {
		return diccountratemin;
	}
	public void setDiccountratemin(double diccountratemin) {
		this.diccountratemin = diccountratemin;
	}
	public double getDiccountratemax() {
		return diccountratemax;
	}
	public void setDiccountratemax(double diccountratemax) {
		this.diccountratemax = diccountratemax;
	}
	public String getIsTransferred() {
		return isTransferred;
	}
	public void setIsTransferred(String isTransferred) {
		this.isTransferred = isTransferred;
	}
}
