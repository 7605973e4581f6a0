/*
 * Shows one debt-transfer listing passed in as the serialized "model" extra and lets a logged-in
 * user subscribe to it through a web page. onCreate injects the views, then initData fills them
 * from the model and sets loanId, borrowId and price_trans, which the click handler reads later.
 * onResume refreshes availableAmount through PayAmountTask whenever the user is logged in. The buy
 * button checks login, account status, ownership and balance in that order before opening
 * Activity_ThirdWeb with the subscription URL. The detail row picks its target screen from the
 * label text that initData chose.
 */
package com.quavalor.p2papp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_Deft;
import com.quavalor.p2papp.model.QueryMoney;
import com.quavalor.p2papp.service.PayAmountTask;
import com.quavalor.p2papp.utils.AlertDialog;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.Huifu_ServiceUrl;
import com.quavalor.p2papp.utils.StringUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_DeftDetail extends Activity_Base {
	@ViewInject(R.id.tvTitle)
	TextView tvTitle;

	@ViewInject(R.id.tvInstrest)
	TextView tvInstrest;
	@ViewInject(R.id.tvTerm)
	TextView tvTerm;

	@ViewInject(R.id.textNextTime)
	TextView textNextTime;
	@ViewInject(R.id.tvRepayType)
	TextView tvRepayType;

	@ViewInject(R.id.tvValue)
	TextView tvValue;
	@ViewInject(R.id.tvSoldPrice)
	TextView tvSoldPrice;
	@ViewInject(R.id.tv_loan_detail)
	TextView tv_loan_detail;
	@ViewInject(R.id.tv_title_deft)
	TextView tv_title_deft;
	
	@ViewInject(R.id.btn_investnow)
	Button btn_investnow; // 立即购买

	@ViewInject(R.id.rl_invest_history)
	RelativeLayout rl_invest_history; // 认购记录

	@ViewInject(R.id.rl_loan_detail)
	RelativeLayout rl_loan_detail; // 借款详情

	@ViewInject(R.id.borrowdetail_com_icon)
	ImageView iv_com;

	@ViewInject(R.id.borrowdetail_per_icon)
	ImageView iv_per;

	private ZKBCApplication app;
	/**
	 * Replaced in initData by the "model" extra; every later read uses that instance.
	 */
	private Model_Deft model=new Model_Deft();
	/**
	 * Non-empty means the listing is held by the current user; "0" shows "--" as the sold price
	 * and the buy button is hidden.
	 */
	private String flagStr=""; //标示债权转让成功后跳转判断
	private String loanId = "";
	/**
	 * Compared with the logged-in user ID so that the user cannot subscribe to their own listing.
	 */
	private String borrowId = "";
	//认购金额
	private String price_trans = "0";
	// 账户可用余额，默认为0
		private String availableAmount = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deftdetail);
		// Kept for activityList, which initData resets.
		app = (ZKBCApplication) getApplication();
		// Injection must run before initView and initData, because both write to injected views
		// that are null until then.
		x.view().inject(this);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		setTitleText("债权转让详情");
		setTitleBack();

	}

	@Override
	protected void initData() {
		// Clearing the list and then adding this activity leaves it as the only tracked entry.
		app.activityList.clear();
		app.addActivity(this);
		model=(Model_Deft)getIntent().getSerializableExtra("model");
		flagStr=getIntent().getStringExtra("flag");
		loanId = model.getLoanid()+"";
		borrowId = model.getBorrowid()+"";
		// Type "1" shows the personal icon and the borrower-info label; any other value shows the
		// company icon. The label text later decides which screen the detail row opens.
		if (model.getType().equals("1")) {
			iv_com.setVisibility(View.GONE);
			iv_per.setVisibility(View.VISIBLE);
			tv_loan_detail.setText("借款人信息");
		}else {
			iv_per.setVisibility(View.GONE);
			iv_com.setVisibility(View.VISIBLE);
			tv_loan_detail.setText("借款详情");
		}
		setTitleText(model.getTitle()==null?"":model.getTitle());
		tv_title_deft.setText(model.getTitle()==null?"":model.getTitle());
		String rate=model.getAnnualinterestrate();
		// Drops the last character of the rate string, e.g. "12.0%" becomes "12.0".
		tvInstrest.setText(rate.substring(0,rate.length()-1));
		// Held listings show principal plus interest and hide the buy button, so price_trans stays
		// "0" on this path.
		if (!CommonUtils.isEmpty(flagStr)) { //标示有值,则是自己持有的
			if (flagStr.equals("0")) {
				tvSoldPrice.setText("--");
			}else {
				tvSoldPrice.setText(model.getSoldprice());
			}
			
			tvValue.setText(model.getPrincipalinterest());
			btn_investnow.setVisibility(View.GONE);
		}else {
			tvValue.setText(model.getTobetotalcollection());
			tvSoldPrice.setText(model.getSoldprice());
			// Keeps the text before the first "元" so that it can be parsed as a number, e.g.
			// "1000.00元" becomes "1000.00".
			if(model.getSoldprice().contains("元")){
				price_trans=model.getSoldprice().substring(0,model.getSoldprice().indexOf("元"));
			}else{
				price_trans=model.getSoldprice();
			}
		}
		
		tvTerm.setText(model.getLefttermcount());
		textNextTime.setText(model.getNextrepaydate());
		tvRepayType.setText(model.getRepaytype());

		
	}

	@Override
	protected void initListener() {
		
	}
	/**
	 * 只要是登录状态，就会执行该方法，注意：不是调用finish后才执行
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the balance is fetched again after returning from a recharge.
		// Until the callback arrives, availableAmount stays "0" and any positive price fails the
		// balance check.
		if (ZKBCApplication.getInstance().isLogin()) {
			getAvailableAmount();
		}
	}
	@Event({R.id.rl_loan_detail, R.id.rl_invest_history, R.id.btn_investnow })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_loan_detail: // 跳转借款详情、借款人信息
			// Routes by the label set in initData, not by model type directly.
			String text = tv_loan_detail.getText().toString();
			if (text.equals("借款详情")) {
				Intent intent = new Intent(getApplicationContext(),
						Activity_EnterpriseDetail.class);
				intent.putExtra("loanId", loanId);
				intent.putExtra("borrowId", borrowId);
				startActivity(intent);
			} else if (text.equals("借款人信息")) {
				Intent intent = new Intent(getApplicationContext(),
						Activity_BorrowerDetail.class);
				intent.putExtra("loanId", loanId);
				intent.putExtra("borrowId", borrowId);
				startActivity(intent);
			}
			break;

		case R.id.rl_invest_history: // 跳转认购纪录
			Intent intent = new Intent(getApplicationContext(),
					Activity_InvestRecord.class);
			intent.putExtra("loanId", loanId);
			startActivity(intent);
			break;
		case R.id.btn_investnow: // 立即认购
			if (!ZKBCApplication.getInstance().isLogin()) { // 如果未登录，则提示登录
				showLoginDialog();
			}else if(!CommonUtils.isEmpty(ZKBCApplication.getInstance().userInfo.getPayaccountstat())&&
					!"已注册".equals(ZKBCApplication.getInstance().userInfo.getPayaccountstat())){
				// Only a non-empty status other than "已注册" triggers this prompt; an empty status
				// falls through to the purchase checks.
				showOpenDialog();
			} else {

				// 如果该债权是自己持有就不能去认购
				if (ZKBCApplication.getInstance().userInfo.getLoginUserId().equals(borrowId)) {
					// Reached when the logged-in user ID equals borrowId.
					CommonUtils.showToast(this,"该债权已经属于您，请选择其他债权");
					return;
				}
				// 如果认购金额大于余额
				if (Double.parseDouble(price_trans.trim())>Double.parseDouble(availableAmount)) {
					// price_trans and availableAmount are both parsed as doubles, e.g. 1000.00 >
					// 500.00 stops here with a toast.
					CommonUtils.showToast(this,"账户余额不足，请到我的账户充值后操作");
					return;
				}
				// The session ID and the model's debtid are appended as query parameters; type "1"
				// is passed along to the web screen.
				String url = Huifu_ServiceUrl.TRANFERNOW + "sessionId="
						+ ZKBCApplication.getInstance().userInfo.getSessionId() + "&loanInvestorId=" + model.getDebtid();
				
				Intent i = new Intent(this, Activity_ThirdWeb.class);
				i.putExtra("titlename", "认购");
				i.putExtra("url", url);
				i.putExtra("type", "1");
				startActivity(i);
			}	
			break;
		}
	}

	// 登录提示框
	private void showLoginDialog() {
		// The positive button opens the login screen; the negative handler is empty.
		new AlertDialog(this)
		.builder().setTitle("提示").setMsg("您还未登录，请先登录。").setPositiveButton("前往", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_DeftDetail.this,
						Activity_Login.class);
				startActivity(intent);
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}).show();
	}
	
	//开户提示
	private void showOpenDialog() {
		// Same pattern as the login prompt, but the positive button opens Activity_OpenAccount.
		new AlertDialog(this)
		.builder().setTitle("提示").setMsg("您还未身份认证，请到我的账户页认证后投标").setPositiveButton("前往", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_DeftDetail.this,
						Activity_OpenAccount.class);
				startActivity(intent);
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}).show();
	}
	
	
	//异步加载获取账户可用余额
	private void getAvailableAmount() {
		// Each callback dismisses the loading dialog. Only success overwrites availableAmount, so
		// a failure keeps the previous value ("0" on first load).
		PayAmountTask.PayAmountCallBack callBack = new PayAmountTask.PayAmountCallBack() {
			@Override
			public void onSuccess(QueryMoney response) {
				DialogUtils.dismisLoading();
				availableAmount = response.getAcctBal();
			}

			@Override
			public void onFailure() {
				DialogUtils.dismisLoading();
				CommonUtils.showToast(Activity_DeftDetail.this, "获取可用余额失败，请稍后重试");
			}

			@Override
			public void onFailure(String errorMsg) {
				DialogUtils.dismisLoading();
				if (StringUtil.isNotBlank(errorMsg)) {
					CommonUtils.showToast(Activity_DeftDetail.this, errorMsg);
				}
			}
		};
		
		new PayAmountTask(this, true, callBack).execute();
	}



}
