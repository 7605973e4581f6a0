/*
 * Second step of a password reset: the user types the verification code sent to the phone number
 * passed in the "tel_num" extra, plus a new password twice, and the screen posts these to the
 * resetPassword endpoint through the shared Volley queue. A Timer thread ticks once a second and
 * passes the seconds left to a main-thread Handler, which relabels the resend button and locks it
 * until the count reaches zero. The resend button asks getVfcodeForResetPassword for a new code
 * and, on status 0, restarts that countdown. Both requests are tagged with the activity, so
 * starting one cancels any that is still pending.
 */
package com.quavalor.p2papp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DesEncrypt;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.StringUtil;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Activity_FindPwdSecond extends Activity_Base implements TextWatcher {

	private EditText et_certify_code;
	/**
	 * Phone number from the launching intent; it is sent when a new code is requested.
	 */
	private String tel_num;

	private EditText et_pwd;
	private EditText et_pwd_confirm;
	private ImageView ivEye2;
	private ImageView ivEye;

	/**
	 * Created in onCreate, so it is bound to the main thread's looper; the timer thread only posts
	 * messages to it and never touches views itself.
	 */
	private Handler handler;
	private Button bt_resend;
	private Button bt_next;

	private Timer timer;// 倒计时计时器

	/**
	 * Replaced by a fresh pair on each startCountBack call; the handler cancels both when the
	 * count reaches zero.
	 */
	private TimerTask timerTask;// 创建了一个任务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwdsecond);

		setTitleText("验证信息");
		setTitleBack();

		// getExtras() must not be null, so the activity has to be started with the "tel_num"
		// extra, as Activity_ForgetPassword does; otherwise this line throws.
		tel_num = getIntent().getExtras().getString("tel_num");
		// 设置handler
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// arg1 carries the seconds left: 59 on the first tick, then one less each second.
				int num = msg.arg1;
				if (num > 0) {
					// 剩余时间大于0
					bt_resend.setText(num + "秒后重新获取");
					bt_resend.setClickable(false);
				} else {
					// 倒计时结束
					bt_resend.setText("重新获取");
					bt_resend.setClickable(true);
					// Pending messages are dropped and both timer and task cancelled, so no
					// further ticks arrive; with ticks at 0 s, 1 s and so on, the value 0 arrives
					// about 59 s after the start.
					handler.removeCallbacksAndMessages(null);
					timer.cancel();
					timerTask.cancel();
				}
			};
		};

		initView();
		initListener();
	}

	@Override
	protected void initView() {
		et_certify_code = (EditText) findViewById(R.id.et_certify_code);

		bt_resend = (Button) findViewById(R.id.bt_resend);
		bt_next = (Button) findViewById(R.id.bt_next);

		et_pwd = (EditText) findViewById(R.id.et_newpw);
		et_pwd_confirm = (EditText) findViewById(R.id.et_newpw_confirm);

		et_pwd.setBackgroundResource(0);
		et_pwd_confirm.setBackgroundResource(0);
		// The countdown starts at once because Activity_ForgetPassword opens this screen only
		// after a code was sent.
		startCountBack();

		// 设置密码显示隐藏
		ivEye = (ImageView) findViewById(R.id.ivEye);
		ivEye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The tag holds the visibility state: null or 0 means masked, so the first tap
				// shows the text plainly and stores 1, and a tap with tag 1 masks it again and
				// stores 0.
				if (ivEye.getTag() != null
						&& (Integer) ivEye.getTag() != 0) {
					et_pwd.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					ivEye.setImageResource(R.drawable.login_pwd_right);
					ivEye.setTag(0);
				} else {
					et_pwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					ivEye.setImageResource(R.drawable.pwd_eye_s);
					ivEye.setTag(1);
				}
			}
		});

		ivEye2 = (ImageView) findViewById(R.id.ivEye2);
		// Same toggle as above for the confirmation field, with its own tag state.
		ivEye2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ivEye2.getTag() != null
						&& (Integer) ivEye2.getTag() != 0) {
					et_pwd_confirm
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					ivEye2.setImageResource(R.drawable.login_pwd_right);
					ivEye2.setTag(0);
				} else {
					et_pwd_confirm
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					ivEye2.setImageResource(R.drawable.pwd_eye_s);
					ivEye2.setTag(1);
				}
			}
		});

	}

	/**
	 * Called at start and after each successful resend; each call makes a new Timer and task, and
	 * the task's own counter starts again at 59.
	 */
	private void startCountBack() {
		bt_resend.setText("N秒之后重新获取");
		bt_resend.setClickable(false);// 设置不能点击
		timer = new Timer();

		timerTask = new TimerTask() {

			int count = 59;

			@Override
			public void run() {// 每隔1s执行一次
				Message msg = Message.obtain();
				msg.arg1 = count;
				handler.sendMessage(msg);
				count--;
			}
		};

		// Delay 0 and period 1000 ms: the first message (59) is sent at once, then one per second
		// down to 0.
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	protected void initListener() {

		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order and stop at the first failure: empty code, empty password,
				// empty confirmation, length or CommonUtils.isMatch, then mismatch. Only input
				// that passes all of them reaches startRequest; a five-character password gets the
				// length toast even if the confirmation differs.
				if (StringUtil.isBlank(et_certify_code.getText().toString())) {
					new AlertDialog.Builder(Activity_FindPwdSecond.this)
							.setTitle("温馨提示").setMessage("验证码不能为空")
							.setCancelable(true)
							.setNegativeButton(getResources().getString(R.string.back),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											try {
												dialogInterface.cancel();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).show();
				} else {
					String pwdStr = et_pwd.getText().toString();
					if (StringUtil.isBlank(pwdStr)) {
						CommonUtils.showToast(Activity_FindPwdSecond.this, "请输入密码");
					} else if (StringUtil.isBlank(et_pwd_confirm.getText().toString())) {
						CommonUtils.showToast(Activity_FindPwdSecond.this,
								"请输入确认密码");
					} else if (pwdStr.length() < 6 || pwdStr.length() > 16 || !CommonUtils.isMatch(pwdStr)) {
						CommonUtils.showToast(Activity_FindPwdSecond.this,
								"密码应为6-16位的字符且不含空格");
					} else if (!et_pwd.getText().toString()
							.equals(et_pwd_confirm.getText().toString())) {
						new AlertDialog.Builder(Activity_FindPwdSecond.this)
								.setTitle("温馨提示").setMessage("新密码和确认密码必须一致")
								.setCancelable(true)
								.setNegativeButton(getResources().getString(R.string.back),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int i) {
												try {
													dialogInterface.cancel();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}).show();
					} else {
						startRequest();
					}

				}

			}
		});

		// Requests a code again for the same tel_num; the countdown restarts only when the server
		// answers with status 0.
		bt_resend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 再次获取验证码
				startRequestForCode();
			}
		});
	}

	/**
	 * 再次获取验证码接口
	 */
	protected void startRequestForCode() {
		// Both the success and the error listener dismiss this loading dialog.
		DialogUtils.showLoading(this);
		Map<String, String> map = new HashMap<String, String>();

		map.put("phonenumber", tel_num);
		JSONObject params = new JSONObject(map);
		CommonUtils.e("Activity_FindPwdSecond",
				"获取验证码2时上传的参数：" + params.toString());
		// Cancels any request this activity still has queued, matched by the tag set below, so
		// only the newest answer is handled.
		VolleyUtil.getQueue(this).cancelAll(this);
		JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL
				+ "getVfcodeForResetPassword", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						DialogUtils.dismisLoading();
						// 日志中不输出验证码
						CommonUtils.e("Activity_FindPwdSecond",
								"获取验证码2时返回的状态：" + response.optInt("statusCode"));

						try {

							Gson gson = new Gson();
							Model_Common model = gson.fromJson(
									response.toString(), Model_Common.class);

							// Status 0 restarts the countdown; any other code shows the server
							// message if it is non-empty, and otherwise nothing is shown.
							if (model.getStatusCode() == 0) {
								startCountBack();
							} else {
								if (!CommonUtils.isEmpty(model
										.getStatusMessage())) {
									CommonUtils.showToast(
											Activity_FindPwdSecond.this,
											model.getStatusMessage());
								}
							}

						} catch (Exception e) {
							// Any exception while parsing or handling the body shows the same
							// network-error text as a failed request.
							CommonUtils.showToast(Activity_FindPwdSecond.this,
									getString(R.string.net_exception));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismisLoading();
						CommonUtils.showToast(Activity_FindPwdSecond.this,
								getString(R.string.net_exception));
					}
				});
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}

	/**
	 * 接口请求
	 */
	protected void startRequest() {
		String password;
		// With CommonUtils.isEnableDES set, DesEncrypt encrypts the password before it is sent;
		// otherwise it goes as typed. Only et_pwd is read because the click handler has already
		// checked that it equals the confirmation.
		if (CommonUtils.isEnableDES) {
			DesEncrypt desEncrypt = new DesEncrypt("YOUR_DES_KEY");
			password = desEncrypt.encrypt(et_pwd.getText().toString());
		} else {
			password = et_pwd.getText().toString();
		}
		DialogUtils.showLoading(this);
		Map<String, String> map = new HashMap<String, String>();

		map.put("vfcode", et_certify_code.getText().toString());
		// Reads the phone number from the intent again, under the same key that filled tel_num.
		map.put("phonenumber", getIntent().getStringExtra("tel_num"));
		map.put("password", password);
		JSONObject params = new JSONObject(map);
		// 日志中不输出密码
		Map<String, String> logMap = new HashMap<String, String>(map);
		logMap.remove("password");
		CommonUtils.e("Activity_FindPwdSecond",
				"获取验证码2时上传的参数：" + new JSONObject(logMap).toString());
		VolleyUtil.getQueue(this).cancelAll(this);
		JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL
				+ "resetPassword", params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				DialogUtils.dismisLoading();
				CommonUtils.e("Activity_FindPwdSecond",
						"获取验证码2时返回的数据：" + response.toString());

				try {

					Gson gson = new Gson();
					Model_Common model = gson.fromJson(response.toString(),
							Model_Common.class);

					// On status 0 the activity closes, and onDestroy then cancels the countdown
					// timer.
					if (model.getStatusCode() == 0) {
						CommonUtils.showToast(Activity_FindPwdSecond.this,
								"重置密码成功");
						finish();
					} else {
						if (!CommonUtils.isEmpty(model.getStatusMessage())) {
							CommonUtils.showToast(Activity_FindPwdSecond.this,
									model.getStatusMessage());
						}
					}

				} catch (Exception e) {
					CommonUtils.showToast(Activity_FindPwdSecond.this,
							getString(R.string.net_exception));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogUtils.dismisLoading();
				CommonUtils.showToast(Activity_FindPwdSecond.this,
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
	protected void onDestroy() {
		// Cancelling stops the timer thread from posting ticks to the handler once the screen is
		// gone; timer is always set because initView starts the countdown.
		super.onDestroy();
		// 离开界面时停止倒计时
		timer.cancel();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Disabling and then enabling leaves the button matching the current fields: disabled if
		// any is blank, enabled once all three have text.
		Enabledfalse();
		EnabledTrue();

	}

	@Override
	public void afterTextChanged(Editable s) {
		EnabledTrue();

	}

	/**
	 * Enables bt_next only when code, password and confirmation are all non-blank; it never
	 * disables.
	 */
	private void EnabledTrue() {
		if (StringUtil.isNotBlank(et_certify_code.getText().toString())
				&& StringUtil.isNotBlank(et_pwd.getText().toString())
				&& StringUtil.isNotBlank(et_pwd_confirm.getText().toString())) {
			bt_next.setBackgroundResource(R.drawable.btn_bottom_selector);
			bt_next.setEnabled(true);
		}
	}

	/**
	 * Counterpart of EnabledTrue: disables bt_next if any of the three fields is blank.
	 */
	private void Enabledfalse() {
		if (StringUtil.isBlank(et_certify_code.getText().toString())
				|| StringUtil.isBlank(et_pwd.getText().toString())
				|| StringUtil.isBlank(et_pwd_confirm.getText().toString())) {
			bt_next.setBackgroundResource(R.drawable.btn_bottom_selector);
			bt_next.setEnabled(false);
		}
	}
}
