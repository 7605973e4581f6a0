/*
 * One screen serves both withdrawal and top-up, chosen by the launching intent's flags: 0 selects
 * withdrawal and any other value selects top-up, which sets the title, button, label and statement
 * text. On open, PayAmountTask fetches the available balance into tv_balamount. Pressing the
 * button validates the amount against a chain of checks, some of them withdrawal-only, and then
 * opens Activity_ThirdWeb with a URL that carries the session id and amount. The top-up URL base
 * depends on CommonUtils.PAYTYPE: "llzf" uses Llzf_ServiceUrl, and any other value uses
 * Huifu_ServiceUrl.
 */
package com.quavalor.p2papp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_UserInfo;
import com.quavalor.p2papp.model.QueryMoney;
import com.quavalor.p2papp.service.PayAmountTask;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.Huifu_ServiceUrl;
import com.quavalor.p2papp.utils.Llzf_ServiceUrl;
import com.quavalor.p2papp.utils.StringUtil;

import java.io.UnsupportedEncodingException;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_RechargeWithdraw extends Activity_Base {
	@ViewInject(R.id.bt_tixian)
	Button bt_tixian;
	@ViewInject(R.id.et_money)
	EditText et_money;
	@ViewInject(R.id.tv_balamount)
	TextView tv_balamount;
	@ViewInject(R.id.type)
	TextView type;
	@ViewInject(R.id.describe)
	TextView describe;

	private String money;
	private Model_UserInfo userInfo;
	/**
	 * Holds getIntent().getFlags(); 0 means withdrawal, and any nonzero value means top-up.
	 */
	private int flag = 0;
	private ZKBCApplication app;

	/**
	 * Both start null, so initData loads them from their text files on every creation.
	 */
	String rechargeStatement = null;// 充值描述
	String withdrawStatement = null;// 提现描述

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargewithdraw);
		app = (ZKBCApplication) getApplication();
		x.view().inject(this);

		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		setTitleBack();
		// The balance query starts before initData assigns userInfo; its callbacks touch only
		// tv_balamount and toasts, so that order is harmless.
		getBalamount();
	}

	@Override
	protected void initData() {
		// Clearing and re-adding leaves this activity as the only entry in the application's
		// activity list.
		app.activityList.clear();
		app.addActivity(this);
		userInfo = ZKBCApplication.getInstance().userInfo;
		flag = this.getIntent().getFlags();
		if (flag == 0) {
			setTitleText("提现");
			bt_tixian.setText("提现");
			type.setText("提现金额");
		} else {
			setTitleText("充值");
			bt_tixian.setText("充值");
			type.setText("充值金额");
			et_money.setHint("");
		}

		if (StringUtil.isBlank(rechargeStatement)) {
			// The file bytes are decoded as UTF-8; if decoding throws, the statement becomes an
			// empty string.
			byte[] b = CommonUtils.getData(this, "payStatement.txt");
			String str = "";
			try {
				str = new String(b, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			rechargeStatement = str;
		}

		if (StringUtil.isBlank(withdrawStatement)) {
			byte[] b = CommonUtils.getData(this, "TixianStatement.txt");
			String str = "";
			try {
				str = new String(b, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			withdrawStatement = str;
		}

		if (flag == 0) {// 提现
			describe.setText(withdrawStatement);
		} else {
			describe.setText(rechargeStatement);
		}

	}

	@Override
	protected void initListener() {

	}

	private void getBalamount() {
		PayAmountTask.PayAmountCallBack callback = new PayAmountTask.PayAmountCallBack() {
			@Override
			public void onSuccess(QueryMoney response) {
				DialogUtils.dismisLoading();
				tv_balamount.setText(response.getAcctBal());
			}

			@Override
			public void onFailure() {
				DialogUtils.dismisLoading();
				CommonUtils.showToast(Activity_RechargeWithdraw.this,
						"获取可用余额失败，请稍后重试");
			}

			@Override
			public void onFailure(String errorMsg) {
				DialogUtils.dismisLoading();
				CommonUtils.showToast(Activity_RechargeWithdraw.this, errorMsg);
			}
		};
		new PayAmountTask(this, true, callback).execute();
	}

	@Event({ R.id.bt_tixian })
	private void onClick(View v) {
		doRechargeOrWithDraw();
	}

	private void doRechargeOrWithDraw() {
		money = et_money.getText().toString().trim();
		// Checks run in order and the first failure toasts, clears the field and refocuses it. The
		// max, min and remaining-count checks apply only to withdrawal; for example, with maxCash
		// "50000", 60000 fails as a withdrawal, while as a top-up it passes on to the 1,000,000
		// cap.
		double i_money = CommonUtils.changeToDouble(money);
		if (CommonUtils.isEmpty(money)) {
			CommonUtils.showToast(Activity_RechargeWithdraw.this, "请输入金额");
			et_money.setText("");
			et_money.requestFocus();
		} else if (!CommonUtils.isMoneyVerify(money)) {
			CommonUtils.showToast(Activity_RechargeWithdraw.this,
					"输入金额不正确");
			et_money.setText("");
			et_money.requestFocus();
		} else if ((i_money > CommonUtils.changeToDouble(userInfo.getMaxCash()))
				&& flag == 0) {
			CommonUtils.showToast(Activity_RechargeWithdraw.this,
					"提现金额不得高于" + userInfo.getMaxCash() + "元");
			et_money.setText("");
			et_money.requestFocus();
		} else if ((i_money < CommonUtils.changeToDouble(userInfo.getMinCash()))
				&& flag == 0) {
			CommonUtils.showToast(Activity_RechargeWithdraw.this,
					"提现金额不得低于" + userInfo.getMinCash() + "元");
			et_money.setText("");
			et_money.requestFocus();
		} else if (i_money == 0) {
			CommonUtils.showToast(Activity_RechargeWithdraw.this, "金额必须大于0");
			et_money.setText("");
			et_money.requestFocus();
		} else if (Integer.parseInt(userInfo.getUsableCashCount()) <= 0
				&& flag == 0) {
			CommonUtils.showToast(Activity_RechargeWithdraw.this, "您今日提现次数已用完");
			et_money.setText("");
			et_money.requestFocus();
		} else {
			// 要验证输入的money的小数点
			if (money.contains(".")) {
				// Limits the fraction to two digits: "12.345" leaves "345", whose length 3 > 2
				// shows a toast and returns without clearing the field, while "12.34" passes.
				int indexOfPoint = money.indexOf('.');
				String subIndexofPoint = money.substring(indexOfPoint + 1);
				int lengNum = subIndexofPoint.length();
				if (lengNum > 2) {
					CommonUtils.showToast(Activity_RechargeWithdraw.this,
							"小数不能大于两位");
					return;
				}
			}

			if (flag == 0) {
				// The withdrawal URL passes the user's limits and remaining count along with the
				// amount, all appended to the TIXIAN base.
				String url = Huifu_ServiceUrl.TIXIAN + "sessionId="
						+ userInfo.getSessionId() + "&transAmt=" + money
						+ "&maxCash=" + userInfo.getMaxCash() + "&minCash="
						+ userInfo.getMinCash() + "&usableCashCount="
						+ userInfo.getUsableCashCount();
				Intent intent = new Intent(Activity_RechargeWithdraw.this,
						Activity_ThirdWeb.class);
				intent.putExtra("url", url);
				intent.putExtra("titlename", "提现");
				intent.putExtra("type", "0");
				startActivity(intent);

			} else {
				// The 1,000,000 top-up cap applies only when PAYTYPE equals TUOGUAN or "llzf";
				// 1000000.5 is rejected and exactly 1000000 passes.
				if(i_money>1000000&&CommonUtils.PAYTYPE.equals(CommonUtils.TUOGUAN)){
					Toast.makeText(getApplicationContext(), "单笔最大充值金额为100万", Toast.LENGTH_SHORT).show();
					et_money.setText("");
					et_money.requestFocus();
				}else if(i_money>1000000&&CommonUtils.PAYTYPE.equals("llzf")){
					Toast.makeText(getApplicationContext(), "单笔最大充值金额为100万", Toast.LENGTH_SHORT).show();
					et_money.setText("");
					et_money.requestFocus();
				}else{
					String url = "";
					if(CommonUtils.PAYTYPE.equals("llzf")){
						url=Llzf_ServiceUrl.TOPUP+"sessionId="+ userInfo.getSessionId() + "&transAmt=" + money;
					}else{
						url=Huifu_ServiceUrl.TOPUP+"sessionId="+ userInfo.getSessionId() + "&transAmt=" + money;
					}
					
					// The result is not awaited, so the balance shown here is not refreshed on
					// return.
					Intent intent = new Intent(Activity_RechargeWithdraw.this,
							Activity_ThirdWeb.class);
					intent.putExtra("url", url);
					intent.putExtra("titlename", "充值");
					intent.putExtra("type", "0");
					startActivity(intent);
				}
			}

		}
	}

}
