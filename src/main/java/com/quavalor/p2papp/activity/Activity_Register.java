/*
 * Registers a new account in two server calls and then logs the user in. The code button validates
 * the phone and posts it to "getVfcodeForRegister". On success, a Timer posts a falling count to
 * handler once a second, and dispatchMsgOP shows the count on the button and re-enables it at
 * zero. The register button runs checkInput, where the first failing check shows a toast and
 * stops. When every check passes, doRegister sends the name, phone, code and password to
 * "register", and on success doLogin signs in with the same name and password form, stores the
 * user and gesture data, closes any login screen and finishes.
 */
package com.quavalor.p2papp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.http.MyRequestCallBack;
import com.quavalor.p2papp.http.NetWorkRequestManager;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_UserInfo;
import com.quavalor.p2papp.service.LockPatternService;
import com.quavalor.p2papp.service.Service_Login;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DesEncrypt;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.StringUtil;
import com.quavalor.p2papp.view.Veiw_registrNameEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类说明： 注册。获取短信验证码（getVfcodeForRegister），注册（register）成功后自动登录。
 */
public class Activity_Register extends Activity_Base {

	/**
	 * Application object cast in onCreate. doLogin uses it for the user and for the list of open
	 * activities.
	 */
	private ZKBCApplication app;

	/** 用户名 */
	@ViewInject(R.id.et_username)
	Veiw_registrNameEditText et_username;

	/** 手机号 */
	@ViewInject(R.id.et_phone)
	EditText et_phone;

	/** 验证码 */
	@ViewInject(R.id.et_vfcode)
	EditText et_vfcode;

	/** 获取验证码 */
	@ViewInject(R.id.btn_vfcode)
	Button btn_vfcode;

	/** 密码 */
	@ViewInject(R.id.et_pass)
	EditText et_pass;

	/** 确认密码 */
	@ViewInject(R.id.et_pass_confirm)
	EditText et_pass_confirm;

	/** 同意协议 */
	@ViewInject(R.id.checkbox)
	CheckBox checkbox;

	/** 注册协议 */
	@ViewInject(R.id.tv_protocol)
	TextView tv_protocol;

	/** 注册 */
	@ViewInject(R.id.register)
	Button register;

	/**
	 * Set by checkInput and read later by doRegister, getPassword and doLogin. The name and phone
	 * are trimmed, but the password is not.
	 */
	private String nameStr;
	private String phoneStr;
	private String passStr;

	private Timer timer;// 倒计时计时器

	/**
	 * Holds its own count, so each startCountBack begins again from 59.
	 */
	private TimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		app = (ZKBCApplication) getApplicationContext();
		x.view().inject(this);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setTitleText("注册");
		setTitleBack();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
	}

	@Event({ R.id.btn_vfcode, R.id.register, R.id.tv_protocol })
	private void Onclick(View view) {
		switch (view.getId()) {
		case R.id.btn_vfcode:
			// 获取验证码
			phoneStr = et_phone.getText().toString().trim();
			if (checkPhone()) {
				getVfcode();
			}
			break;
		case R.id.register:
			checkInput();
			break;
		case R.id.tv_protocol:
			// 注册协议
			startActivity(new Intent(this, Activity_RegisterProtocol.class));
			break;
		default:
			break;
		}
	}

	private boolean checkPhone() {
		if (CommonUtils.isEmpty(phoneStr)) {
			CommonUtils.showToast(this, "手机号不能为空");
			return false;
		} else if (!StringUtil.isLegalPhoneNum(phoneStr)) {
			CommonUtils.showToast(this, "手机号格式不正确");
			return false;
		}
		return true;
	}

	private void checkInput() {
		nameStr = et_username.getText().toString().trim();
		phoneStr = et_phone.getText().toString().trim();
		String vfcode = et_vfcode.getText().toString().trim();
		// The password and its confirmation are taken exactly as typed, so surrounding spaces are
		// compared and validated too.
		passStr = et_pass.getText().toString();
		String confirmStr = et_pass_confirm.getText().toString();

		if (CommonUtils.isEmpty(nameStr)) {
			CommonUtils.showToast(this, "请输入用户名");
		} else if (!checkPhone()) {
			// checkPhone has already shown its own toast, so this branch only stops.
			return;
		} else if (CommonUtils.isEmpty(vfcode)) {
			CommonUtils.showToast(this, "验证码不能为空");
		} else if (CommonUtils.isEmpty(passStr)) {
			CommonUtils.showToast(this, "请输入密码");
		} else if (passStr.length() < 6 || passStr.length() > 16 || !CommonUtils.isMatch(passStr)) {
			CommonUtils.showToast(this, "密码应为6-16位的字符且不含空格");
		} else if (CommonUtils.isEmpty(confirmStr)) {
			CommonUtils.showToast(this, "请输入确认密码");
		} else if (!passStr.equals(confirmStr)) {
			CommonUtils.showToast(this, "两次输入的密码不一致");
		} else if (!checkbox.isChecked()) {
			CommonUtils.showToast(this, "请阅读并同意注册协议");
		} else {
			doRegister(vfcode);
		}
	}

	/**
	 * 密码加密（与登录一致）
	 */
	private String getPassword() {
		// When CommonUtils.isEnableDES is on, the password is DES-encrypted before sending.
		// Otherwise the raw text is sent. doRegister and doLogin both call this, so they send the
		// same form.
		if (CommonUtils.isEnableDES) {
			DesEncrypt desEncrypt = new DesEncrypt("YOUR_DES_KEY");
			return desEncrypt.encrypt(passStr);
		}
		return passStr;
	}

	/**
	 * 获取注册验证码
	 */
	private void getVfcode() {
		DialogUtils.showLoading(this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phonenumber", phoneStr);
		NetWorkRequestManager.sendRequestPost(this, "getVfcodeForRegister", map, new MyRequestCallBack() {

			@Override
			public void onSuccess(String response) {
				DialogUtils.dismisLoading();
				CommonUtils.showToast(Activity_Register.this, "验证码已发送");
				// The countdown starts only after the server accepts the request, so a failed send
				// leaves the button enabled for another try.
				startCountBack();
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
	 * 60秒后可重新获取
	 */
	private void startCountBack() {
		// Cancels any running timer first, so two tasks never post counts at the same time.
		stopCountBack();
		btn_vfcode.setEnabled(false);
		timer = new Timer();
		timerTask = new TimerTask() {

			// The first run is immediate with 59, so the button shows 59 at once and the task
			// posts 0 on its 60th run, about 59 seconds later.
			int count = 59;

			@Override
			public void run() {// 每隔1s执行一次
				Message msg = Message.obtain();
				msg.arg1 = count;
				handler.sendMessage(msg);
				count--;
			}
		};
		// Delay 0, period 1000 ms. The task runs on the Timer's own thread and only posts
		// messages, so the button is changed from dispatchMsgOP instead.
		timer.schedule(timerTask, 0, 1000);
	}

	private void stopCountBack() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	protected void dispatchMsgOP(Message msg) {
		int num = msg.arg1;
		// A count of 0 ends the countdown, and stopCountBack then cancels the timer so no negative
		// counts are posted.
		if (num > 0) {
			// 剩余时间大于0
			btn_vfcode.setText(num + "秒后重新获取");
			btn_vfcode.setEnabled(false);
		} else {
			// 倒计时结束
			btn_vfcode.setText("重新获取");
			btn_vfcode.setEnabled(true);
			stopCountBack();
		}
	}

	/**
	 * 注册
	 */
	private void doRegister(String vfcode) {
		DialogUtils.showLoading(this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("loginname", nameStr);
		map.put("phonenumber", phoneStr);
		map.put("vfcode", vfcode);
		map.put("password", getPassword());
		NetWorkRequestManager.sendRequestPost(this, "register", map, new MyRequestCallBack() {

			@Override
			public void onSuccess(String response) {
				// The loading dialog from doRegister stays up and is dismissed by doLogin's
				// callback.
				CommonUtils.showToast(Activity_Register.this, "注册成功");
				doLogin();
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
	 * 注册成功后登录，与 Activity_Login 相同
	 */
	private void doLogin() {
		Service_Login.UserCallBack callBack = new Service_Login.UserCallBack() {

			@Override
			public void onSuccess(Model_UserInfo info) {
				DialogUtils.dismisLoading();
				// Stores the plain password the user typed, not the form returned by getPassword.
				info.setLoginPwd(passStr); // 保存登录密码
				app.userInfo = info;
				LockPatternService.clearLockPattern(Activity_Register.this); // 新用户不沿用上一个账号的手势
				LockPatternService.saveGestureData(Activity_Register.this, info);// 手势传入用户信息
				// Opens gesture setup when LockPatternService reports no stored pattern.
				if (CommonUtils.isEmpty(LockPatternService.getLockPattern(Activity_Register.this))) {
					startActivity(new Intent(Activity_Register.this, Activity_SetGestureLock.class));// 进入手势密码
				}
				// 关闭打开注册页的登录页
				for (Activity activity : new ArrayList<Activity>(app.activityList)) {
					if (activity instanceof Activity_Login) {
						activity.finish();
					}
				}
				finish();
			}

			@Override
			public void onFailure() {
				DialogUtils.dismisLoading();
			}
		};
		// Uses the same getPassword form that was sent to "register".
		Service_Login.goLogin(this, nameStr, getPassword(), false, callBack);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown, so the timer stops posting messages once the screen is gone.
		stopCountBack();
	}
}
