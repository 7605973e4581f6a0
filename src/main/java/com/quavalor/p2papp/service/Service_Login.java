/*
 * Signs a user in through NetWorkRequestManager. goLogin posts the credentials to "login" and, on
 * statusCode 0, chains into getAccountMessage with the returned sessionId. That call loads the
 * account, rejects enterprise users, saves the raw JSON under "UserInfo" and hands the parsed
 * Model_UserInfo to UserCallBack. goLoginSingle only refreshes the sessionId on the application's
 * existing userInfo, without fetching the account.
 */
package com.quavalor.p2papp.service;

import android.content.Context;

import com.google.gson.Gson;
import com.quavalor.p2papp.activity.ZKBCApplication;
import com.quavalor.p2papp.http.MyRequestCallBack;
import com.quavalor.p2papp.http.NetWorkRequestManager;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_Login;
import com.quavalor.p2papp.model.Model_UserInfo;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class Service_Login {
	/**
	 * 账号登录获取sessionId,然后取个人信息
	 * 
	 */
	public static void goLogin(final Context context, String userName,
			String loginPwd, boolean isShow, final UserCallBack callBack) {
		if (isShow) {
			DialogUtils.showLoading(context);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("loginname", userName);
		map.put("password", loginPwd);
		NetWorkRequestManager.sendRequestPost(context, "login", map,
				new MyRequestCallBack() {
					@Override
					public void onSuccess(String response) {
						Gson gson = new Gson();
						Model_Login model = gson.fromJson(response,
								Model_Login.class);
						// Any nonzero statusCode invokes neither callback. isShow false is passed
						// on so that a second loading dialog is not opened while the one from
						// above may still be showing.
						if (model.getStatusCode() == 0) {
							// 获取SessionId
							getAccountMessage(context, model.getSessionId(),false, callBack);
						}
					}

					@Override
					public void onFailure(Model_Common response) {
						// A failed login step only dismisses the dialog and does not call
						// UserCallBack.onFailure, unlike the failure handlers in
						// getAccountMessage.
						DialogUtils.dismisLoading();
					}

					@Override
					public void failure() {
						DialogUtils.dismisLoading();
					}
				});
	}

	/**
	 * 获取个人账号信息，企业用户(roles为3)不支持登录
	 */
	public static void getAccountMessage(final Context context,
			String sessionId, boolean isShow, final UserCallBack callBack) {
		if (isShow) {
			DialogUtils.showLoading(context);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sessionId", sessionId);
		NetWorkRequestManager.sendRequestPost(context, "getMyAccount", map,
				new MyRequestCallBack() {

					@Override
					public void onSuccess(String response) {
						Gson gson = new Gson();
						Model_UserInfo model = gson.fromJson(response,Model_UserInfo.class);
						// getRoles is concatenated with "" so the emptiness check runs on its
						// string form. Role 3 stops here with a toast and no callback.
						if (!CommonUtils.isEmpty(model.getRoles() + "")
								&& model.getRoles() == 3) {
							DialogUtils.dismisLoading();
							CommonUtils.showToast(context, "暂不支持企业用户登录");
							return;
						}
						// Saving happens only after the role check, so a rejected enterprise
						// account is never written to storage.
						CommonUtils.saveInfo(context, "UserInfo",response); // 保存个人信息
						callBack.onSuccess(model);
					}

					@Override
					public void onFailure(Model_Common response) {
						callBack.onFailure();
					}

					@Override
					public void failure() {
						callBack.onFailure();
					}
				});
	}
	
	public static void goLoginSingle(final Context context, String userName,
			String loginPwd, boolean isShow, final UserCallBack callBack) {
		if (isShow) {
			DialogUtils.showLoading(context);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("loginname", userName);
		map.put("password", loginPwd);
		NetWorkRequestManager.sendRequestPost(context, "login", map,
				new MyRequestCallBack() {
					@Override
					public void onSuccess(String response) {
						Gson gson = new Gson();
						Model_Login model = gson.fromJson(response,
								Model_Login.class);
						if (model.getStatusCode() == 0) {
							// 获取SessionId
							ZKBCApplication.getInstance().userInfo.setSessionId(model.getSessionId());
							DialogUtils.dismisLoading();
							callBack.onSuccess(ZKBCApplication.getInstance().userInfo);
						}
					}

					@Override
					public void onFailure(Model_Common response) {
						DialogUtils.dismisLoading();
					}

					@Override
					public void failure() {
						DialogUtils.dismisLoading();
					}
				});
	}

	/**
	 * Result contract shared by every login path here; onFailure carries no reason.
	 */
	public interface UserCallBack {
		/** 获取信息 成功 */
		void onSuccess(Model_UserInfo response);

		/** 获取信息 失败 */
		void onFailure();
	}

}
