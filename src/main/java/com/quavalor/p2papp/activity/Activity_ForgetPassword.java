/*
 * First step of a password reset: the user enters a phone number, which is checked locally and
 * then sent to the getVfcodeForResetPassword endpoint. On status 0 the number is handed to
 * Activity_FindPwdSecond as the "tel_num" extra and this screen finishes; otherwise the server
 * message is shown. The activity watches its own phone field so that the next button is enabled
 * only while the field has text. It also fills a hint text from a value read on a background
 * thread.
 */
package com.quavalor.p2papp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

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

public class Activity_ForgetPassword extends Activity_Base implements
		TextWatcher {

	private TextView et_tel_num;

	private TextView bt_next;
	private TextView tv_findpwd_tip;
	private TextView tv_toptip;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);

		setTitleText("找回密码");
		setTitleBack();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		et_tel_num = (TextView) findViewById(R.id.et_tel_num);
		bt_next = (TextView) findViewById(R.id.bt_next);

		bt_next.setBackgroundResource(R.drawable.btn_click);

		bt_next.setEnabled(false);

		// Registers this activity as its own TextWatcher, which drives the enabled state of
		// bt_next.
		et_tel_num.addTextChangedListener(this);

		tv_findpwd_tip= (TextView) findViewById(R.id.tv_findpwd_tip);
		tv_toptip= (TextView) findViewById(R.id.tv_toptip);

		initTvTipInfo();
	}

	private void initTvTipInfo() {
		// CommonUtils.getValue runs on a new thread, and the result is applied in runOnUiThread
		// because views may be changed only on the UI thread.
		new Thread(){
			@Override
			public void run() {
				String website=CommonUtils.getValue("website");

				Activity_ForgetPassword.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_findpwd_tip.setText("若您尚未进行手机认证，请访问"+website+"重置您的登录密码");
						tv_toptip.setText("输入您在该平台认证的手机号码");
					}
				});


			}
		}.start();
	}


	@Override
	protected void initListener() {

		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The blank check comes first, then StringUtil.isLegalPhoneNum; only a number that
				// passes both is sent.
				if (StringUtil.isBlank(et_tel_num.getText().toString())) {
					CommonUtils.showToast(Activity_ForgetPassword.this, "手机号不能为空");
				} else if (!StringUtil.isLegalPhoneNum(et_tel_num.getText()
						.toString())) {
					CommonUtils.showToast(Activity_ForgetPassword.this,
							"手机号格式不正确");
				} else {
					startRequest();
				}
			}
		});
	}

	/**
	 * 接口请求
	 */
	protected void startRequest() {
		// Captured as final so the response listener forwards the number that was requested, even
		// if the field is edited meanwhile.
		final String tel_num = et_tel_num.getText().toString();
		DialogUtils.showLoading(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phonenumber", tel_num);
		JSONObject params = new JSONObject(map);
		CommonUtils.e("Activity_ForgetPassword",
				"获取验证码时上传的参数：" + params.toString());
		// Drops any earlier request tagged with this activity, so repeated taps leave one pending
		// request.
		VolleyUtil.getQueue(this).cancelAll(this);
		JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL
				+ "getVfcodeForResetPassword", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						DialogUtils.dismisLoading();
						// 日志中不输出验证码
						CommonUtils.e("Activity_ForgetPassword",
								"获取验证码时返回的状态：" + response.optInt("statusCode"));

						try {

							Gson gson = new Gson();
							Model_Common model = gson.fromJson(
									response.toString(), Model_Common.class);

							// Status 0 means a code was sent; finishing removes this screen, so
							// going back from the next step does not return here.
							if (model.getStatusCode() == 0) {
								// 跳到下一个界面，验证码由用户输入
								Intent intent = new Intent(
										getApplicationContext(),
										Activity_FindPwdSecond.class);
								intent.putExtra("tel_num", tel_num);
								startActivity(intent);
								finish();
								
							} else {
								if (!CommonUtils.isEmpty(model
										.getStatusMessage())) {
									CommonUtils.showToast(
											Activity_ForgetPassword.this,
											model.getStatusMessage());
								}
							}

						} catch (Exception e) {
							CommonUtils.showToast(Activity_ForgetPassword.this,
									getString(R.string.net_exception));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismisLoading();
						CommonUtils.showToast(Activity_ForgetPassword.this,
								getString(R.string.net_exception));
					}
				});
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Each edit first disables the button; onTextChanged and afterTextChanged then enable it
		// again if the field still has text.
		bt_next.setBackgroundResource(R.drawable.btn_click);
		bt_next.setEnabled(false);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Enabledfalse();
		EnabledTrue();

	}

	@Override
	public void afterTextChanged(Editable s) {
		EnabledTrue();

	}

	private void EnabledTrue() {
		if (StringUtil.isNotBlank(et_tel_num.getText().toString())) {
			bt_next.setBackgroundResource(R.drawable.btn_click);
			bt_next.setEnabled(true);
		}
	}

	private void Enabledfalse() {
		// While the field is blank, each change also shows the enter-number toast, so deleting the
		// last character triggers it.
		if (StringUtil.isBlank(et_tel_num.getText().toString())) {
			bt_next.setBackgroundResource(R.drawable.btn_click);
			CommonUtils.showToast(this, "请输入手机号");
			bt_next.setEnabled(false);
		}
	}

}
