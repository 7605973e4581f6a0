/*
 * Collects the user's real name and ID card number and checks both locally. It then opens a web
 * page inside Activity_ThirdWeb to set up the payment account. The checks run in order and stop at
 * the first failing one. A bound phone number is required before the page opens. When that page
 * reports success, this screen returns RESULT_OK to its own caller and closes.
 */
package com.quavalor.p2papp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_UserInfo;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.Huifu_ServiceUrl;
import com.quavalor.p2papp.utils.IDCardUtil;
import com.quavalor.p2papp.utils.StringUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_OpenAccount extends Activity_Base {

	@ViewInject(R.id.et_realName)
	EditText et_realName;
	@ViewInject(R.id.et_IdCard)
	EditText et_IdCard;

	@ViewInject(R.id.btnNext)
	Button btnNext;
	private String nameStr, cardStr;
	private ZKBCApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openaccount);
		app = (ZKBCApplication) getApplication();
		x.view().inject(this);

		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		setTitleBack();
		setTitleText("身份认证");
	}

	@Override
	protected void initData() {
		//清空之前记录的页面列表
		app.activityList.clear();
	}

	@Override
	protected void initListener() {
	}

	@Event(R.id.btnNext)
	private void onClick(View v) {
		doNext();
	}

	private void doNext() {
		// 姓名
		nameStr = et_realName.getText().toString().trim();
		if (CommonUtils.isEmpty(nameStr)) {
			CommonUtils.showToast(this, "真实姓名不能为空");
		} else if (!CommonUtils.isLegalName(nameStr)) {
			CommonUtils.showToast(this, "真实姓名格式有误");
		} else {
			// 身份证
			cardStr = et_IdCard.getText().toString().trim();
			if (CommonUtils.isEmpty(cardStr)) {
				CommonUtils.showToast(this, "身份证号不能为空");
			} else if (!IDCardUtil.verify(cardStr)) {
				CommonUtils.showToast(this, "无效的身份证号");
			} else {
				// The ID is checked first. Only then is any lowercase check letter made uppercase,
				// so a number ending in "123x" is sent as "123X".
				if(cardStr.contains("x")){
					cardStr = cardStr.replace("x", "X");
				}
				// 跳转之前，需要确保当前用户绑定了手机号，如果没有绑定，则提示先绑定手机号
				Model_UserInfo userInfo = ZKBCApplication.getInstance().userInfo;
				String mobile = userInfo.getPhonenumber();
				if(StringUtil.isBlank(mobile)){
					CommonUtils.showToast(this, "您尚未绑定手机号");
				}else{
					String sessionId = userInfo.getSessionId();
					// 进入下一个界面，然后打开一个网址
					String url = Huifu_ServiceUrl.OPENCHARGE + "sessionId="+ sessionId + "&realName=" + nameStr + "&idNo="+ cardStr;
					Intent intent = new Intent();
					intent.setClass(this, Activity_ThirdWeb.class);
					intent.putExtra("url", url);
					intent.putExtra("titlename","开通支付");
					intent.putExtra("type", "1");
	
					// Request code 101 ties the result back to onActivityResult.
					startActivityForResult(intent, 101);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the web step under code 101 closes this screen. Any other result
		// leaves the form open so the user can try again.
		if (requestCode == 101 && resultCode == RESULT_OK) {

			// 回调刷新页面
			setResult(RESULT_OK);

			// 销毁当前页面
			finish();
		}
	}

}
