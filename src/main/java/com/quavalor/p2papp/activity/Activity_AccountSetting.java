/*
 * Shows the logged-in user's phone, email, ID and bank card from the application's shared user
 * object, masking the numbers. Taps go to screens that change passwords or bind these items. Bank
 * card data is filled only when PAYTYPE equals TUOGUAN. For the LDYS or HFTX channels it is read
 * from the cached user info; for any other channel it comes from an asynchronous PayAmountTask
 * query. Child screens are started with request codes, and onActivityResult either updates the
 * labels or sets the application's isNeedRefresh flag and closes. onResume clears that flag and
 * reloads the account from the server to redraw the bank section.
 */
package com.quavalor.p2papp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_UserInfo;
import com.quavalor.p2papp.model.QueryMoney;
import com.quavalor.p2papp.service.LockPatternService;
import com.quavalor.p2papp.service.PayAmountTask;
import com.quavalor.p2papp.service.Service_Login;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.Huifu_ServiceUrl;
import com.quavalor.p2papp.utils.StringUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_AccountSetting extends Activity_Base {
	@ViewInject(R.id.mail_bind)
	TextView mail_bind;
	@ViewInject(R.id.phone)
	TextView phone;
	/**
	 * These request codes tell onActivityResult which child screen is returning, so the four
	 * values must stay distinct.
	 */
	private static int REQUEST_CODE_MAIL = 1; // 请求码
	private static int REQUEST_CODE_PHONE = 0;
	private static int REQUEST_CODE_BIND = 2;
	private static int REQUEST_CODE_VERIFY = 3;
	@ViewInject(R.id.modify_loginpwd)
	LinearLayout modify_loginpwd;
	@ViewInject(R.id.modify_gesturepwd)
	LinearLayout modify_gesturepwd;
	@ViewInject(R.id.modify_tradePwd)
	LinearLayout modify_tradePwd;
	@ViewInject(R.id.btn_identification)
	TextView btn_identification;
	@ViewInject(R.id.rl_email)
	RelativeLayout rl_email;
	@ViewInject(R.id.rl_phone)
	RelativeLayout rl_phone;
	@ViewInject(R.id.rl_identification)
	RelativeLayout rl_identification;
	@ViewInject(R.id.rl_bankcard)
	RelativeLayout rl_bankcard;
	@ViewInject(R.id.bankname)
	TextView bankname;
	@ViewInject(R.id.banknumber)
	TextView banknumber;
	@ViewInject(R.id.idNum)
	TextView idNum;
	@ViewInject(R.id.ll_bank)
	LinearLayout ll_bank;
	@ViewInject(R.id.realname)
	TextView realname;
	@ViewInject(R.id.bandnow)
	TextView bandnow;
	/**
	 * Holds the user object taken from the application in initData. getUserMessage later replaces
	 * the application's object but not this field, so Onclick's checks on payaccountstat and
	 * isrealname still read the values from initData time.
	 */
	private Model_UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountsetting);
		// Injection must run after setContentView so the annotated fields resolve to views in this
		// layout, and before initData, which writes to them.
		x.view().inject(this);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setTitleText("账户设置");
		setTitleBack();
	}

	@Override
	protected void initData() {
		userInfo = ZKBCApplication.getInstance().userInfo;
		// If PAYTYPE is not TUOGUAN, ll_bank and bandnow keep whatever visibility the layout gives
		// them.
		if (CommonUtils.TUOGUAN.equals(CommonUtils.PAYTYPE)) {
			if (CommonUtils.PAY_CHANNEL.equals(CommonUtils.LDYS)
					|| CommonUtils.PAY_CHANNEL.equals(CommonUtils.HFTX)) {
				if (!CommonUtils.isEmpty(userInfo.getCardno())) {
					ll_bank.setVisibility(View.VISIBLE);
					bandnow.setVisibility(View.GONE);
					if (!CommonUtils.isEmpty(userInfo.getBankid())) {
						bankname.setText(userInfo.getBankid());
					}
					banknumber.setText(StringUtil.blurNumForNM(6, 4,
							userInfo.getCardno()));
				} else {
					ll_bank.setVisibility(View.GONE);
					bandnow.setVisibility(View.VISIBLE);
				}
			} else {
				getBankCardMessage();
			}
		}
		// The placeholder is set first and replaced only when a number exists. Onclick compares
		// the row text with this same literal to decide whether a tap opens the binding screen, so
		// the two strings must match.
		phone.setText("立即绑定");
		if (!CommonUtils.isEmpty(userInfo.getPhonenumber()))
			phone.setText(StringUtil.blurPhoneNo(userInfo.getPhonenumber()));
		btn_identification.setText("立即认证");
		if (!CommonUtils.isEmpty(userInfo.getIdcardnumber())) {
			idNum.setText(StringUtil.blurNumForNM(6, 3,
					userInfo.getIdcardnumber()));
			realname.setText(userInfo.getRealname());
			btn_identification.setVisibility(View.GONE);
		}else{
			// With no ID number and isrealname equal to "2", the button shows the under-review
			// text and the name and ID fields are hidden. Any other value leaves the default label
			// visible.
			if(userInfo.getIsrealname().equals("2")){
				btn_identification.setText("审核中");
				btn_identification.setVisibility(View.VISIBLE);
				idNum.setVisibility(View.GONE);
				realname.setVisibility(View.GONE);
			}
		}
		mail_bind.setText("立即绑定");
		if (!CommonUtils.isEmpty(userInfo.getEmail()))
			mail_bind.setText(StringUtil.blurNumForNM(2, 4,
					userInfo.getEmail()));
	}

	@Override
	protected void initListener() {
	}

	@Event(value = { R.id.rl_identification, R.id.rl_bankcard, R.id.rl_email,
			R.id.rl_phone, R.id.modify_loginpwd, R.id.modify_gesturepwd,
			R.id.modify_tradePwd, R.id.bandnow }, type = View.OnClickListener.class)
	private void Onclick(View v) {
		// For the phone and email rows, a bound item shows a masked value instead of the
		// placeholder, so the equals check fails and the tap does nothing.
		switch (v.getId()) {
		case R.id.modify_loginpwd:
			Intent loginpwd = new Intent(this, Activity_ModifyLoginpwd.class);
			startActivity(loginpwd);
			break;
		case R.id.modify_gesturepwd:
			Intent intentGes = new Intent(getApplicationContext(),
					Activity_SetGestureLock.class);
			LockPatternService.setFromReSetGesture(this, true);
			startActivity(intentGes);
			break;
		case R.id.modify_tradePwd:
			Intent tradePwd = new Intent(this, Activity_ModifyTradepwd.class);
			startActivity(tradePwd);
			break;
		case R.id.rl_phone:
			if (phone.getText().equals("立即绑定")) {
				Intent i = new Intent(this, Activity_PhoneCertify.class);
				startActivityForResult(i, REQUEST_CODE_PHONE);
			}
			break;
		case R.id.rl_email:
			if (mail_bind.getText().equals("立即绑定")) {
				Intent i = new Intent(this, Activity_MailCertify.class);
				startActivityForResult(i, REQUEST_CODE_MAIL);
			}
			break;
		// The bank row and the bandnow label share this path. It returns early if the pay account
		// is not registered or if the application's user object already has a card number.
		// Otherwise LDYS opens the in-app card form and every other channel opens the web binding
		// page.
		case R.id.rl_bankcard:
		case R.id.bandnow:
			if (CommonUtils.PAYTYPE.equals(CommonUtils.TUOGUAN)) {
				if (!"已注册".equals(userInfo.getPayaccountstat())) {
					CommonUtils.showToast(this, "请先进行实名认证");
					return;
				}
				if (StringUtil
						.isNotBlank(ZKBCApplication.getInstance().userInfo
								.getCardno())) {
					return;
				}
				bandnow.setVisibility(View.VISIBLE);
				System.out.println("支付方式=="+CommonUtils.PAY_CHANNEL);
				if (CommonUtils.PAY_CHANNEL.equals(CommonUtils.LDYS)) {
					hftxBindCard_ldys(false);
				} else {
					hftxBindCard_yibao();
				}
			}
			break;
		case R.id.rl_identification:
			// A registered account never reaches the open-account screen. The tap only shows a
			// toast, and only when isrealname is "2".
			if ("已注册".equals(userInfo.getPayaccountstat())) {
				if(userInfo.getIsrealname().equals("2")){
					CommonUtils.showToast(this, "正在审核中，请耐心等待。。。");
				}
				return;
			}
			Intent intent = new Intent(this, Activity_OpenAccount.class);
			startActivityForResult(intent, REQUEST_CODE_VERIFY);

			break;

		default:
			break;
		}
	}

	/**
	 * 获取银行卡信息
	 */
	public void getBankCardMessage() {
		// Every callback dismisses the loading dialog first, including the onFailure overload that
		// takes no message and shows nothing.
		PayAmountTask.PayAmountCallBack callBack = new PayAmountTask.PayAmountCallBack() {
			@Override
			public void onSuccess(QueryMoney response) {
				DialogUtils.dismisLoading();
				// A non-empty "bank" entry in getReq() counts as a bound card, and the number is
				// read from the "cardNo" key. A null map or an empty bank name shows the bind-now
				// label instead.
				if (response.getReq() != null
						&& !CommonUtils.isEmpty(response.getReq()
								.get("bank"))) {
					ll_bank.setVisibility(View.VISIBLE);
					bandnow.setVisibility(View.GONE);
					bankname.setText(response.getReq().get("bank"));
					banknumber.setText(StringUtil.blurNumForNM(6, 4,
							response.getReq().get("cardNo")));
				} else {
					ll_bank.setVisibility(View.GONE);
					bandnow.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				DialogUtils.dismisLoading();
				CommonUtils.showToast(Activity_AccountSetting.this, errorMsg);
			}

			@Override
			public void onFailure() {
				DialogUtils.dismisLoading();
			}

		};
		new PayAmountTask(this, true, callBack).execute();
	}

	/**
	 * 汇付天下绑定银行卡
	 */
	public void hftxBindCard_yibao() {
		String sessionId = ZKBCApplication.getInstance().userInfo
				.getSessionId();
		StringBuilder sb = new StringBuilder();
		// "sessionId=" is appended directly to BINDBANKCARD, so that constant has to end with the
		// query separator.
		sb.append(Huifu_ServiceUrl.BINDBANKCARD).append("sessionId=").append(sessionId);
		String url = sb.toString();
		Intent intent = new Intent(getContext(), Activity_ThirdWeb.class);
		intent.putExtra("url", url);
		intent.putExtra("titlename", "绑定提现银行卡");
		startActivityForResult(intent, REQUEST_CODE_BIND);
		// The flag is set right after launch whatever the outcome, so when this screen resumes,
		// onResume reloads the account even if the web page was left without binding.
		ZKBCApplication.getInstance().isNeedRefresh = true;

	}

	/**
	 * 联动优势绑定银行卡
	 */
	public void hftxBindCard_ldys(boolean isChange) {
		Intent intent = new Intent(this, Activity_BankCard.class);
		// With isChange set, Activity_BankCard builds the URL from CHANGEBIND instead of
		// BINDBANKCARD.
		if (isChange) {
			intent.putExtra("isChange", true);
		}
		startActivityForResult(intent, REQUEST_CODE_BIND);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled child screen leaves the labels as they were.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_MAIL) {
				// The email is read from the application's user object, not from data, so the
				// label changes only if that object was updated.
				if (StringUtil.isNotBlank(ZKBCApplication.getInstance().userInfo
						.getEmail())) {
					mail_bind
							.setText(StringUtil.blurNumForNM(2, 4,
									ZKBCApplication.getInstance().userInfo
											.getEmail()));
					ZKBCApplication.getInstance().isNeedRefresh = true;
				} else {
					mail_bind.setText("立即绑定");
				}
			}
			if (requestCode == REQUEST_CODE_PHONE) {
				if (StringUtil.isNotBlank(ZKBCApplication.getInstance().userInfo
						.getPhonenumber())) {
					phone.setText(StringUtil
							.blurPhoneNo(ZKBCApplication.getInstance().userInfo
									.getPhonenumber()));
				} else {
					phone.setText("立即绑定");
				}
			}
			// After a card bind or account opening, the flag is set and this screen closes, so the
			// reload happens in whichever screen next checks the flag.
			if (requestCode == REQUEST_CODE_BIND) {
				ZKBCApplication.getInstance().isNeedRefresh = true;
				this.finish();
			}
			if (requestCode == REQUEST_CODE_VERIFY) {
				ZKBCApplication.getInstance().isNeedRefresh = true;
				this.finish();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the request so a second onResume does not start another load.
		if (ZKBCApplication.getInstance().isNeedRefresh) {
			ZKBCApplication.getInstance().isNeedRefresh = false;
			getUserMessage(true);
		}
	}

	/**
	 * 获取账户信息
	 * 
	 * @param isShow
	 */
	private void getUserMessage(final boolean isShow) {
		// isShow decides whether onSuccess dismisses the loading dialog; onFailure always
		// dismisses it.
		Service_Login.getAccountMessage(
				this,
				ZKBCApplication.getInstance().userInfo.getSessionId(),
				isShow,
				new Service_Login.UserCallBack() {

					@Override
					public void onSuccess(Model_UserInfo user) {
						if (isShow)
							DialogUtils.dismisLoading();
						ZKBCApplication.getInstance().userInfo = user;
						if (!CommonUtils.isEmpty(ZKBCApplication.getInstance().userInfo
										.getCardno())) {
							ll_bank.setVisibility(View.VISIBLE);
							bandnow.setVisibility(View.GONE);
							bankname.setText(ZKBCApplication.getInstance().userInfo
									.getBankid());
							banknumber
									.setText(StringUtil
											.blurNumForNM(
													6,
													4,
													ZKBCApplication.getInstance().userInfo
															.getCardno()));
						} else {
							ll_bank.setVisibility(View.GONE);
							bandnow.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure() {
						DialogUtils.dismisLoading();
					}
				});
	}
}
