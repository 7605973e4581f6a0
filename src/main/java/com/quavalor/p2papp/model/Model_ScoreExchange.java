package com.quavalor.p2papp.model;

/**
 * 
 * @Description 积分兑换返回
 * @Title: Model_ScoreExchange.java
 * @Package com.quavalor.p2papp.model
 * 
 */
public class Model_ScoreExchange extends Model_Common {

}
