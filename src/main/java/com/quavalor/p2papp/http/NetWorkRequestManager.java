/*
 * Posts JSON requests through a Volley queue and maps each reply onto MyRequestCallBack. Each
 * reply is parsed into Model_Common and routed by statusCode. 0 calls onSuccess with the raw JSON.
 * -100 calls failure() and quietly logs in again via goLogin. -1 with the repeated-login message
 * calls failure() and opens loginOutSel's dialog. Any other code calls onFailure and toasts the
 * message.
 */
package com.quavalor.p2papp.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.activity.Activity_Main;
import com.quavalor.p2papp.activity.ZKBCApplication;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_UserInfo;
import com.quavalor.p2papp.service.LockPatternService;
import com.quavalor.p2papp.service.Service_Login;
import com.quavalor.p2papp.utils.AlertDialog;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DesEncrypt;
import com.quavalor.p2papp.utils.StringUtil;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.util.Map;

import org.json.JSONObject;

public class NetWorkRequestManager {
	private static String TAG = "NetWorkRequest";

	public static void sendRequestPost(final Context context, final String method,
			Map<String, Object> params, final MyRequestCallBack callBack) {
		JSONObject jsonParams = new JSONObject(params);
		CommonUtils.e(TAG, "请求" + CommonUtils.URL + method + "接口上传的参数：" + jsonParams.toString());
		// 只取消本界面同一接口尚未返回的请求，其它接口的请求照常返回
		VolleyUtil.getQueue(context).cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				// The identity match on the tag set below picks only this Context's pending call
				// to the same URL. Volley never delivers a cancelled request, so that earlier
				// caller gets no callback at all.
				return request.getTag() == context
						&& request.getUrl().equals(CommonUtils.URL + method);
			}
		});
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				CommonUtils.URL + method, jsonParams,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						CommonUtils.e(TAG, "接口请求返回数据：" + response.toString());
						Model_Common model;
						try {
							// The try also wraps the callbacks, so an exception thrown in a
							// caller's onSuccess or onFailure also ends in failure() and the
							// JSON-error toast.
							model = new Gson().fromJson(response.toString(),
									Model_Common.class);
							if (model.getStatusCode() == 0) {
								callBack.onSuccess(response.toString());
							} else if (model.getStatusCode() == -100) {
								callBack.failure();
								CommonUtils.e(TAG, "statusCode==-100,登录过期");
								goLogin(context);
							}
							// 对重复登陆的判断点
							else if (model.getStatusCode() == -1
									&& "您已在别处登录，此处已下线.".equals(
											model.getStatusMessage())) {
								// Both the code and the exact message must match; any other -1
								// falls through to onFailure.
								callBack.failure();
								loginOutSel(context);
							}

							else {
								callBack.onFailure(model);
								if (StringUtil.isNotBlank(model
										.getStatusMessage())) {
									CommonUtils.showToast(context,
											model.getStatusMessage());
								}
							}
						} catch (Exception e) {
							callBack.failure();
							CommonUtils.showToast(context,
									context.getString(R.string.json_exception));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP errors call only failure(), with no toast.
						callBack.failure();
					}
				});
		// The tag must be set before add so the cancel filter above can find this request on the
		// next call from the same Context.
		jsonObjectRequest.setTag(context);
		VolleyUtil.getQueue(context).add(jsonObjectRequest);
	}

	/**
	 * 自动登录的方法
	 */
	public static void goLogin(final Context context) {
		String loginPwd = "";
		/** 获取存储的临时密码 **/
		loginPwd = LockPatternService.getUserPassword(context);
		// With CommonUtils.isEnableDES set, the stored password is DES-encrypted before it is
		// sent.
		if (CommonUtils.isEnableDES) {
			DesEncrypt des = new DesEncrypt("DES_KEY_PLACEHOLDER");
			loginPwd = des.encrypt(loginPwd);
		}
		Service_Login.goLogin(context,
				LockPatternService.getUserName(context), loginPwd, false,
				new Service_Login.UserCallBack() {

					@Override
					public void onSuccess(Model_UserInfo user) {
						System.out.println("重新登录成功，获取新的sessionId");
						ZKBCApplication.getInstance().userInfo = user;
					}

					@Override
					public void onFailure() {
					}
				});

	}
	/*
	 * 提示用户已在别处登录
	 */
	public static void loginOutSel(final Context context) {
		new AlertDialog(context).builder().setMsg("您已在别处登录")
				.setCancelable(false)
				.setPositiveButton("重新登录", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ZKBCApplication.getInstance().currentTab = "tab_personalcenter";
						// 退出登录 删除用户信息
						LockPatternService.LoginOut(context);

						Intent intent = new Intent(context, Activity_Main.class);
						CommonUtils.setSharedPreferencesString(context,
								"needShowTab", "needShowTab",
								"tab_personalcenter");
						// The cast below requires context to be an Activity; any other Context
						// throws ClassCastException when the button is pressed.
						context.startActivity(intent);
						((Activity) context).finish();

					}
				}).show();
	}
}
