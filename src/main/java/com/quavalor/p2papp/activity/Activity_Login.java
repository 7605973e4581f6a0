/*
 * Takes a username and password, checks them locally and signs in through Service_Login. On
 * success it stores the returned user info on the application and opens gesture-lock setup when no
 * pattern is stored. The caller gets RESULT_OK after a successful login and RESULT_CANCELED when
 * the back button is used. The isClear intent extra, read once in initData, decides whether the
 * stored lock pattern is wiped after login.
 */
package com.quavalor.p2papp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_UserInfo;
import com.quavalor.p2papp.service.LockPatternService;
import com.quavalor.p2papp.service.Service_Login;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DesEncrypt;
import com.quavalor.p2papp.utils.DialogUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_Login extends Activity_Base {
	private ZKBCApplication app;

	@ViewInject(R.id.btn_login)
	Button btn_login;

	@ViewInject(R.id.tv_forget)
	TextView tv_forget;


	/**
	 * 注册
	 */
	@ViewInject(R.id.btn_register)
	TextView btn_register;

	/** 用户名 */
	@ViewInject(R.id.et_username)
	EditText et_username;

	/** 密码 */
	@ViewInject(R.id.et_pass)
	EditText et_pass;
	
	@ViewInject(R.id.ivEye)
	ImageView ivEye;

	/** 用户名 */
	private String nameStr;

	/** 密码 */
	private String passStr;

	private boolean isClear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		app = (ZKBCApplication)getApplicationContext();
		x.view().inject(this);
		initView();
		initData();
	}

	@Override
	protected void initView() {

		setTitleText("登录");
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		// 返回
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		if(getIntent()!=null){
			isClear = getIntent().getBooleanExtra("isClear", false);
		}
	}

	@Override
	protected void initListener() {
	}

	@Event({R.id.btn_login, R.id.btn_register ,R.id.tv_forget,R.id.ivEye})
	private void Onclick(View view) {
		switch (view.getId()) {
		case R.id.ivEye: //密码是否显示
			Object tag = ivEye.getTag();
			// The eye icon's tag tracks visibility: null or 0 means hidden, so a tap shows the
			// text and stores 1; a tap while the tag is 1 hides it again and stores 0.
			if(tag==null||(int)tag==0){
				et_pass.setTransformationMethod(HideReturnsTransformationMethod .getInstance() );  
				ivEye.setImageResource(R.drawable.pwd_eye_s);
				ivEye.setTag(1);
			}else{
				et_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());  
				ivEye.setImageResource(R.drawable.login_pwd_right);
				ivEye.setTag(0);
			}
			// Puts the cursor back at the end of the text after the transformation method is
			// swapped.
			et_pass.setSelection(et_pass.getText().toString().length());
			break;
		case R.id.btn_login:
			// 登录
			checkInput();
			break;
		case R.id.btn_register:
			// 注册
			 app.addActivity(this);
			Intent intent = new Intent(Activity_Login.this,
					Activity_Register.class);
			startActivity(intent);
			break;
		case R.id.tv_forget:
			// 忘记密码
			Intent fIntent = new Intent(Activity_Login.this,
					Activity_ForgetPassword.class);
			startActivity(fIntent);
			break;
		default:
			break;
		}
	}

	private void checkInput() {
		nameStr = et_username.getText().toString().trim();
		passStr = et_pass.getText().toString().trim();

		if (CommonUtils.isEmpty(nameStr)) {
			CommonUtils.showToast(this, "请输入用户名");
		} else {
			// Length is checked after trimming, so only 6 to 20 characters pass, e.g. "  abc12 "
			// trims to 5 and is rejected.
			if (passStr.length() > 20 || passStr.length() < 6) {
				CommonUtils.showToast(this, "请输入6-20位密码");
			} else {
				doLogin();
			}
		}
	}

	private void doLogin() {
		String pass = "";
		// The DES-encrypted form is sent only when CommonUtils.isEnableDES is true; otherwise the
		// trimmed password is sent as typed.
		if(CommonUtils.isEnableDES){
			// 密码加密
			DesEncrypt desEncrypt = new DesEncrypt("YOUR_DES_KEY");
			pass = desEncrypt.encrypt(passStr);// 加密
		}else{
			pass = passStr;
		}

		Service_Login.UserCallBack callBack = new Service_Login.UserCallBack() {
			
			@Override
			public void onSuccess(Model_UserInfo info) {
				DialogUtils.dismisLoading();
				// The stored user info keeps the trimmed plain password, not the value that was
				// sent.
				info.setLoginPwd(passStr); // 保存登录密码
				app.userInfo = info; // 需要存入 已登录的用户
				// Clearing runs before the gesture data is saved and before the pattern is read,
				// so the read below sees the result of the clear.
				if(isClear){
					LockPatternService.clearLockPattern(Activity_Login.this);
				}
				LockPatternService.saveGestureData(Activity_Login.this,info);//手势传入用户信息
				if(CommonUtils.isEmpty(LockPatternService.getLockPattern(Activity_Login.this))){
					startActivity(new Intent(Activity_Login.this, Activity_SetGestureLock.class));//进入手势密码
				}
				// Gesture-lock setup, when needed, is started before this activity finishes, and
				// RESULT_OK is set in both cases.
				success();
				finish();
			}
			
			@Override
			public void onFailure() {
				DialogUtils.dismisLoading();
			}
		};
		Service_Login.goLogin(this, nameStr, pass , true , callBack);
	}

	public void success() { 
		setResult(RESULT_OK); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.deleteActivity(this);
	}
}
