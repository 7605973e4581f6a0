/*
 * Binds an email address to the signed-in account in two steps. First getVfcode asks the server to
 * send a code to the address; then judgeInput submits the address and the code through
 * requestCertify. A successful code request starts a one-second countdown that keeps the request
 * button disabled until it runs out. A successful bind writes the address into the application's
 * user info, sets its isNeedRefresh flag and closes with RESULT_OK; any other reply only shows the
 * server message.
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
import com.quavalor.p2papp.http.MyRequestCallBack;
import com.quavalor.p2papp.http.NetWorkRequestManager;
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
 * 发送邮箱并获取验证码
 * **/
public class Activity_MailCertify extends Activity_Base {
	// 立即认证
	@ViewInject(R.id.btnCertifyNow)
	Button btnCertifyNow;

	/** 邮箱地址 */
	@ViewInject(R.id.et_certifyAccount)
	EditText et_certifyAccount;

	/** 验证码 */
	@ViewInject(R.id.et_vfcode)
	EditText et_vfcode;

	/** 获取验证码 */
	@ViewInject(R.id.btn_vfcode)
	Button btn_vfcode;

	/** 邮箱地址 */
	private String mailStr;

	/** 验证码 */
	private String codeStr;

	/** 应用对象 **/
	private ZKBCApplication app;
	
	/**
	 * Drives runnable on the main thread; num holds the seconds shown on the button and is reset
	 * to 60 before each countdown.
	 */
	private Handler countDownHandler = new Handler();
	private int num = 60;
	private Model_Common model = new Model_Common();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mailcertify);
		
		app = (ZKBCApplication)getApplication();
		x.view().inject(this);
		initView();
		initData();
		initListener();
	}

    @Override
    protected void initView() {
        setTitleBack();
		setTitleText("邮箱认证");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

	@Event({R.id.btn_vfcode, R.id.btnCertifyNow })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_vfcode:
			// 获取验证码
			getVfcode();
			break;

		case R.id.btnCertifyNow:
			// 立即认证
			judgeInput();
			break;
		default:
			break;
		}
	}

	private void getVfcode() {

		mailStr = et_certifyAccount.getText().toString().trim();

		// Checks run in order (empty address, then format, then connectivity), and only the first
		// failing one is reported.
		if (CommonUtils.isEmpty(mailStr)) {
			CommonUtils.showToast(this,"邮箱账户不能为空");
		} else if(!StringUtil.isLegalMailAddress(mailStr)){
			CommonUtils.showToast(this,"邮箱账号格式有误");
		}else if(!CommonUtils.isNetLink(this)){
			CommonUtils.showToast(this,getString(R.string.net_error));
		}else {
			DialogUtils.showLoading(this);
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
			map.put("email", mailStr);
			NetWorkRequestManager.sendRequestPost(this, "getEmailBoundVilidCode", map, new MyRequestCallBack() {
				@Override
				public void onSuccess(String response) {
					DialogUtils.dismisLoading();
					try {
						model = new Gson().fromJson(response.toString(),Model_Common.class);
						// The countdown starts only on status 0; the button stays disabled until
						// runnable enables it again.
						if(model.getStatusCode() == 0){
							num = 60;
							countDownHandler.postDelayed(runnable, 1000) ;
							btn_vfcode.setEnabled(false);
							CommonUtils.showToast(Activity_MailCertify.this,"短信验证码发送成功，请注意查收");
						}else{
							CommonUtils.showToast(Activity_MailCertify.this,model.getStatusMessage());
						}
					}catch(Exception e){
						CommonUtils.showToast(Activity_MailCertify.this,getString(R.string.net_exception));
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
	}

	private void judgeInput() {
		mailStr = et_certifyAccount.getText().toString().trim();
		codeStr = et_vfcode.getText().toString().trim();

		if (CommonUtils.isEmpty(mailStr)) {
			CommonUtils.showToast(this, "邮箱账户不能为空");
		} else if (!StringUtil.isLegalMailAddress(mailStr)){
			CommonUtils.showToast(this, "邮箱账号格式有误");
		} else if(CommonUtils.isEmpty(codeStr)) {
			CommonUtils.showToast(this, "验证码不能为空");
		} else {
			// 邮箱验证
			requestCertify();
		}
	}
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each tick decrements first, so from 60 the button shows 59 after one second and 0
			// after 60 seconds, and on the 61st tick num reaches -1 and the button is enabled
			// again with 重新获取.
			num--;
			if(num >= 0){
				btn_vfcode.setText(num + "秒后重发");
				countDownHandler.postDelayed(this, 1000);
			}else{
				btn_vfcode.setText("重新获取");
				btn_vfcode.setEnabled(true);
			}

		}
	};

	// point 邮箱认证
	private void requestCertify() {
		if(!CommonUtils.isNetLink(this)){
			CommonUtils.showToast(this,getString(R.string.net_error));
		}else{
			DialogUtils.showLoading(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
			map.put("email", mailStr);
			map.put("verifycode", codeStr);
			JSONObject jsonObject = new JSONObject(map);
			CommonUtils.e("yulu", "邮箱认证时上传的参数：" + jsonObject.toString());
			// Cancels any earlier request tagged with this activity, so a repeated tap drops the
			// previous bind request before the new one, tagged the same way below, is queued.
			VolleyUtil.getQueue(this).cancelAll(this);
			// This request goes straight to Volley with the map as its JSON body, posting to
			// CommonUtils.URL plus boundEmailByCode, instead of going through
			// NetWorkRequestManager.
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					CommonUtils.URL + "boundEmailByCode", jsonObject,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							DialogUtils.dismisLoading();
							CommonUtils.e("yulu", "邮箱认证时返回的数据：" + response.toString());
							try {
								model = new Gson().fromJson(response.toString(),
										Model_Common.class);
								if (model.getStatusCode() == 0) {
									CommonUtils.showToast(
											Activity_MailCertify.this,
											model.getStatusMessage());
									// The local user info changes only after the server reports
									// status 0.
									app.userInfo.setEmail(mailStr);
									app.isNeedRefresh = true;
									setResult(RESULT_OK);
									finish();
								} else {
									CommonUtils.showToast(
											Activity_MailCertify.this,
											model.getStatusMessage());
								}
							} catch (Exception e) {
								CommonUtils.showToast(Activity_MailCertify.this,getString(R.string.net_exception));
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On a Volley error only the loading dialog is dismissed and no
							// message is shown.
							DialogUtils.dismisLoading();
						}
					});
			jsonObjectRequest.setTag(this);
			VolleyUtil.getQueue(this).add(jsonObjectRequest);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown so the handler does not keep posting ticks after the activity
		// is destroyed.
		countDownHandler.removeCallbacks(runnable);
	}
}
