/*
 * Binds a phone number to the logged-in session in two Volley POST steps:
 * "getVfcodeForBindingPhone" asks for an SMS code, and "bindingPhone" submits the number with that
 * code once judgeInput has validated them. A status code of 0 from the first call disables the
 * code button and starts a countdown; a status of 0 from the second stores the number in the
 * application's user info, sets isNeedRefresh, and finishes with RESULT_OK. Both requests are
 * tagged with the activity and cancel earlier requests carrying that tag before being queued. The
 * countdown runnable, the num counter and the handler are shared by the response handler, the
 * runnable itself and onDestroy.
 */
package com.quavalor.p2papp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.StringUtil;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 手机认证
 */
public class Activity_PhoneCertify extends Activity_Base {
	/**
	 * Application instance used after a successful binding to update the shared user info and the
	 * refresh flag; the session id is read through ZKBCApplication.getInstance() instead.
	 */
	private ZKBCApplication app;
	@ViewInject(R.id.btnCertifyNow)
	Button btnCertifyNow;// 立即认证

	@ViewInject(R.id.et_certifyAccount)
	EditText et_certifyAccount;// 认证账号

	@ViewInject(R.id.btn_vfcode)
	Button btn_vfcode;// 获取验证码

	@ViewInject(R.id.et_vfcode)
	EditText et_vfcode;// 验证码

	/**
	 * phoneStr is re-read from the field on each button press; requestCertify sends the values
	 * judgeInput just stored, so it must run only after judgeInput.
	 */
	private String phoneStr;
	private String codeStr;
	private Handler countDownHandler = new Handler();
	/**
	 * Seconds left in the resend countdown; reset to 60 each time a code is sent successfully.
	 */
	private int num = 60;
	/**
	 * Overwritten by each parsed response.
	 */
	private Model_Common model = new Model_Common();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonecertify);
		app = (ZKBCApplication) getApplication();
		x.view().inject(this);

		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		setTitleBack();
		setTitleText("手机认证");

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

	}

	@Event({ R.id.btn_vfcode, R.id.btnCertifyNow })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vfcode:
			getVfcode();
			break;
		case R.id.btnCertifyNow:
			judgeInput();
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVfcode() {
		// The number is sent as typed; the empty and format checks in judgeInput apply only to the
		// binding step.
		phoneStr = et_certifyAccount.getText().toString().trim();
		if (!CommonUtils.isNetLink(Activity_PhoneCertify.this)) {
			CommonUtils.showToast(Activity_PhoneCertify.this,
					getString(R.string.net_error));
		} else {
			DialogUtils.showLoading(Activity_PhoneCertify.this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", ZKBCApplication.getInstance().userInfo
					.getSessionId());
			map.put("phonenumber", phoneStr);// 手机号码
			// The map becomes the JSON body that JsonObjectRequest posts to CommonUtils.URL plus
			// the endpoint name.
			JSONObject json = new JSONObject(map);
			CommonUtils.e("yulu", "手机认证获取验证码时上传的参数：" + phoneStr);
			// Drops any still-queued request tagged with this activity (the tag is set below), so
			// a repeated press replaces the earlier request.
			VolleyUtil.getQueue(this).cancelAll(this);
			JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL
					+ "getVfcodeForBindingPhone", json,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							DialogUtils.dismisLoading();
							CommonUtils.e("yulu", "手机认证获取验证码时返回的数据："
									+ response.toString());
							try {
								model = new Gson().fromJson(response.toString(),
										Model_Common.class);

								// Status 0 means the code was sent: the button is disabled right
								// away and the first tick runs 1000 ms later; any other status
								// shows the server's message and leaves the button enabled.
								if (model.getStatusCode() == 0) {
									num = 60;
									countDownHandler.postDelayed(runnable, 1000);
									btn_vfcode.setEnabled(false);
									CommonUtils
											.showToast(
													Activity_PhoneCertify.this,
													"短信验证码发送成功，请注意查收");
								} else {
									CommonUtils.showToast(
											Activity_PhoneCertify.this,
											model.getStatusMessage());
								}
							} catch (Exception e) {
								CommonUtils
										.showToast(
												Activity_PhoneCertify.this,
												getString(R.string.net_exception));
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A transport error only closes the dialog; no countdown starts, so
							// the button stays usable.
							DialogUtils.dismisLoading(); 

						}
					});
			request.setTag(this);
			VolleyUtil.getQueue(this).add(request);
		}
	}

	/**
	 * 输入判断
	 */
	private void judgeInput() {
		phoneStr = et_certifyAccount.getText().toString().trim();
		codeStr = et_vfcode.getText().toString().trim();
		// Checks run in order (empty number, StringUtil.isLegalPhoneNum format, empty code), and
		// the first failure toasts and stops before any request.
		if (CommonUtils.isEmpty(phoneStr)) {
			CommonUtils.showToast(Activity_PhoneCertify.this, "手机号不能为空");
		} else if(!StringUtil.isLegalPhoneNum(phoneStr)){
			CommonUtils.showToast(this, "手机号格式有误");
		}else if (CommonUtils.isEmpty(codeStr)) {
			CommonUtils.showToast(Activity_PhoneCertify.this, "验证码不能为空");
		} else {
			requestCertify();
		}
	}

	/**
	 * 手机认证请求
	 */
	private void requestCertify() {
		if (!CommonUtils.isNetLink(Activity_PhoneCertify.this)) {
			CommonUtils.showToast(Activity_PhoneCertify.this,
					getString(R.string.net_error));
		} else {
			DialogUtils.showLoading(Activity_PhoneCertify.this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", ZKBCApplication.getInstance().userInfo
					.getSessionId());
			map.put("phonenumber", phoneStr);// 手机号码
			map.put("vfcode", codeStr);// 验证码
			JSONObject json = new JSONObject(map);
			CommonUtils.e("yulu", "手机认证时上传的参数：" + phoneStr);
			VolleyUtil.getQueue(this).cancelAll(this);
			JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL
					+ "bindingPhone", json,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							DialogUtils.dismisLoading();
							CommonUtils.e("yulu", "手机认证时返回的数据："+ response.toString());
							try {
								model = new Gson().fromJson(response.toString(),
										Model_Common.class);

								if (model.getStatusCode() == 0) {
									CommonUtils
											.showToast(
													Activity_PhoneCertify.this,
													model.getStatusMessage());
									// Keeps the in-memory user info in step with the server and
									// raises the application's isNeedRefresh flag before returning
									// RESULT_OK to the caller.
									app.userInfo.setPhonenumber(phoneStr);
									app.isNeedRefresh = true;
									setResult(RESULT_OK);
									finish();									
								} else {
									CommonUtils.showToast(
											Activity_PhoneCertify.this,
											model.getStatusMessage());
								}
							} catch (Exception e) {
								CommonUtils
										.showToast(
												Activity_PhoneCertify.this,
												getString(R.string.net_exception));
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							DialogUtils.dismisLoading();
						}
					});
			request.setTag(this);
			VolleyUtil.getQueue(this).add(request);
		}
	}

	/**
	 * Each tick decrements num; while num >= 0 it shows the seconds and reschedules itself. From
	 * 60, the first tick at 1 s shows 59, the tick at 60 s shows 0, and the tick at 61 s brings
	 * num to -1, restores the text and re-enables the button.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			num--;
			if (num >= 0) {
				btn_vfcode.setText(num + "秒后重发");
				countDownHandler.postDelayed(this, 1000);
			} else {
				btn_vfcode.setText("重新获取");
				btn_vfcode.setEnabled(true);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending tick stops the runnable from touching the button after the activity
		// is destroyed.
		countDownHandler.removeCallbacks(runnable);
	}
}
