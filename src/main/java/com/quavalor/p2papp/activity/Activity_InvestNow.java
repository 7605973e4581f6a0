/*
 * Shows a confirmation screen for investing a chosen amount in one tender. initData reads the
 * Model_Tender and the amount string from the launching intent, fills the summary fields and
 * requests the user's coupon list. The reply fills the spinner, and choosing a coupon sets
 * cuoponId and recomputes the payable amount shown. The confirm button runs doInvest, which checks
 * the amount against the remaining, starting and step amounts and then the agreement checkbox.
 * When the pay type is TUOGUAN, doNextHF opens a web page whose URL carries the session, amount,
 * loan id and coupon ids.
 */
package com.quavalor.p2papp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.http.MyRequestCallBack;
import com.quavalor.p2papp.http.NetWorkRequestManager;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_CommonRedbagTender;
import com.quavalor.p2papp.model.Model_RedbagTender;
import com.quavalor.p2papp.model.Model_RedbagTender_all;
import com.quavalor.p2papp.model.Model_Tender;
import com.quavalor.p2papp.model.Model_URL;
import com.quavalor.p2papp.service.Service_GetUrl;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.Huifu_ServiceUrl;
import com.quavalor.p2papp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_InvestNow extends Activity_Base {
	private ZKBCApplication app;
	// 投资按钮
	@ViewInject(R.id.btn_ok)
	Button btn_ok;
	// 协议文本
	@ViewInject(R.id.tv_protocol)
	TextView tv_protocol;
	@ViewInject(R.id.tv_protocol_privacy)
	TextView tv_protocol_privacy;

	@ViewInject(R.id.cb)
	CheckBox cb;

	@ViewInject(R.id.tvBorrowAmount)
	TextView tvBorrowAmount;
	@ViewInject(R.id.tvPayType)
	TextView tvPayType;
	@ViewInject(R.id.tvGuaranteeRange)
	TextView tvGuaranteeRange;
	@ViewInject(R.id.tvLeftAmount)
	TextView tvLeftAmount;
	@ViewInject(R.id.tvInvestAmount)
	TextView tvInvestAmount;

	
	@ViewInject(R.id.tv_realMoney)
	TextView tv_realMoney;

	@ViewInject(R.id.tvInstrest)
	TextView tvInstrest;
	
	@ViewInject(R.id.sp2)
	Spinner sp2;
	
	@ViewInject(R.id.tv_term)
	TextView tv_term;	

	private Model_Tender model = new Model_Tender();
	/**
	 * Remaining investable amount, normalised in initData to a two-decimal number string that
	 * doInvest parses back and shows in one error message.
	 */
	private String subjectamount;
	private String beginamount;
	private String increaseamount;	
	/**
	 * Id of the coupon picked in the spinner, empty while none is picked; sent as couponsId by
	 * doNextHF.
	 */
	private String cuoponId = "";
	private String couponsJxId = "";
	/**
	 * Spinner backing list: index 0 is always the "no coupon" entry added before the server's
	 * items, so a spinner position is also an index here.
	 */
	private ArrayList<Model_RedbagTender> redBagListUse = new ArrayList<Model_RedbagTender>();	
	/**
	 * Integer form of invest_amount, set by doInvest and sent by doNextHF as transAmt.
	 */
	private int investAmount;
	private String invest_amount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investnow);
		app = (ZKBCApplication) getApplication();
		x.view().inject(this);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		setTitleText("确认投标信息");
		setTitleBack();

	}

	@Override
	protected void initData() {
		app.addActivity(this);
		model = (Model_Tender) getIntent().getSerializableExtra("model");
		// The amount arrives as the string extra "value"; doInvest later needs it to parse as a
		// whole number.
		invest_amount = getIntent().getExtras().getString("value");
		CommonUtils.e("", "invest_amount = "+invest_amount);		
		// The coupon request only starts here; its reply fills the spinner after the views below
		// are already set.
		getRedbagList();
		tvBorrowAmount.setText(model.getAmount());
		tvPayType.setText(model.getRepaytype());
		tvGuaranteeRange.setText(model.getSafetype());
		tvLeftAmount.setText(model.getSubjectamount());
		tvInvestAmount.setText(CommonUtils.getTwoPoint(invest_amount + "") + "元");
		tv_realMoney.setText(CommonUtils.getTwoPoint(invest_amount + "") + "元");
		tvInstrest.setText(model.getInterest() + "%");
		subjectamount = model.getSubjectamount();
		// Text exactly "0.00元" becomes "0.00"; any other value has its number pulled out and is
		// formatted to two decimals.
		subjectamount = "0.00元".equals(subjectamount) ? "0.00" : CommonUtils.getTwoPoint(CommonUtils
						.getNumFromStr(subjectamount));
		tv_term.setText(model.getTerm());
		beginamount = model.getBeginamount();
		increaseamount = model.getIncreaseamount();
	}

	@Override
	protected void initListener() {

	}

	// 点击事件
	@Event({ R.id.tv_protocol, R.id.tv_protocol_privacy, R.id.btn_ok })
	private void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_protocol:
			intent = new Intent(this, Activity_RegisterProtocol.class);
			startActivity(intent);
			break;
		case R.id.tv_protocol_privacy:
			intent = new Intent(this, Activity_privacyTerm.class);
			startActivity(intent);
			break;
		case R.id.btn_ok:
			doInvest();
			break;
		}
	}
	/**
	 * 确认投资
	 */
	private void doInvest() {		
		// Checks run in order, and only the first failing one shows its toast. Example with
		// remaining 5000, start 100 and step 100: 250 fails because (250 − 100) % 100 = 50, 300
		// passes, and 5000 passes because it equals the remaining amount.
		double i_subjectamount = CommonUtils.changeToDouble(CommonUtils
				.getNumFromStr(subjectamount));
		// 项目起投金额
		double i_beginamount = CommonUtils.changeToDouble(CommonUtils
				.getNumFromStr(beginamount));
		// 递增金额
		double i_increaseamount = CommonUtils.changeToDouble(CommonUtils
				.getNumFromStr(increaseamount));	  
		// Integer.valueOf throws NumberFormatException for text such as "100.5" or an empty
		// string.
		investAmount = Integer.valueOf(invest_amount);
		if (investAmount < 0) {
			CommonUtils.showToast(this, "输入金额不能小于红包金额");
		} else if (investAmount > i_subjectamount) {
			CommonUtils.showToast(this, "投资金额不能大于可投金额，请重新输入");
		} else if (i_beginamount > i_subjectamount && investAmount != i_subjectamount) {
			CommonUtils.showToast(this, "投资金额只能为" + subjectamount + "元");
		} else if (investAmount < i_beginamount && i_beginamount <= i_subjectamount) {
			CommonUtils.showToast(this, "您输入的金额不能小于起投金额，请重新输入");
		} else if (investAmount > i_beginamount && investAmount != i_subjectamount
				&& (investAmount - i_beginamount) % i_increaseamount != 0) {
			CommonUtils.showToast(this, "您输入的金额不符合规定，请重新输入");
			tvInvestAmount.setText("");
			tvInvestAmount.requestFocus();
		} else if (!cb.isChecked()) {
			CommonUtils.showToast(this, "请阅读并同意我们的协议");
		} else if (CommonUtils.PAYTYPE.equals(CommonUtils.TUOGUAN)) {			
			doNextHF();
		}
		
	}
	
	protected void doNextHF(){
		String url = 
				Huifu_ServiceUrl.INVESTNOW + "sessionId="+
				ZKBCApplication.getInstance().userInfo.getSessionId()+
				"&transAmt="+investAmount+"&loanId="+model.getLoanid()+
				"&couponsId="+cuoponId+"&couponsJxId="+couponsJxId;
		
		Intent intent = new Intent(this,Activity_ThirdWeb.class);
		intent.putExtra("titlename","投资");
		intent.putExtra("url", url);
		intent.putExtra("type","1");
		startActivity(intent);
	}
	
	/**
	 * 获取投资红包数据
	 */
	private void getRedbagList() {
		// Without a network link, only a toast is shown and the spinner stays unfilled, so the
		// coupon stays empty.
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
		} else {
			DialogUtils.showLoading(this);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sessionId", ZKBCApplication.getInstance().userInfo
					.getSessionId());

			map.put("amount", invest_amount);
			map.put("searchtype", "20");
			map.put("type", "0");
			map.put("loanid", model.getLoanid());
			map.put("timeLimit", model.getTimeLimit());
			map.put("termType", model.getTermType());
			// When the tender gives no isWay, the request asks for ways "0,1,2".
			if(!CommonUtils.isEmpty(model.getIsWay())){
				map.put("isWay", model.getIsWay());
			}else{
				map.put("isWay", "0,1,2");
			}
			if(!CommonUtils.isEmpty(model.getIsexperience())){
				map.put("isexperience", model.getIsexperience());
			}
			
			NetWorkRequestManager.sendRequestPost(this, "searchInvestRedMoneyList", map, new MyRequestCallBack() {

				@Override
				public void onSuccess(String response) {
					DialogUtils.dismisLoading();
					try {
						Model_CommonRedbagTender common = new Gson().fromJson(
								response.toString(),
								Model_CommonRedbagTender.class);
						// Added before the server items so that position 0 always means no coupon.
						Model_RedbagTender noRedbag = new Model_RedbagTender(
								"", "不使用红包", "", "");
						redBagListUse.add(noRedbag);

						if (common.getInvestRedMoneyList() != null
								&& common.getInvestRedMoneyList().size() > 0) {
							for (Model_RedbagTender_all info : common
									.getInvestRedMoneyList()) {
								Model_RedbagTender redbag = new Model_RedbagTender(
										info.getId(), info.getUserange(),
										info.getAmount(), info.getWay());
								redBagListUse.add(redbag);
							}
						}
						initRedbagSpinner(redBagListUse);
					} catch (Exception e) {
						CommonUtils.showToast(Activity_InvestNow.this,
								getString(R.string.net_exception));
					}
					
				}

				@Override
				public void onFailure(Model_Common response) {
					// Server and transport failures only close the loading dialog, leaving the
					// spinner empty.
					DialogUtils.dismisLoading();
					
				}

				@Override
				public void failure() {
					DialogUtils.dismisLoading();
					
				}
			});
		}
	}
	
	/**
	 * 初始化红包选择
	 */
	private void initRedbagSpinner(final ArrayList<Model_RedbagTender> investRedMoneyList) {
		List<String> list_red = new ArrayList<String>();
		for (Model_RedbagTender info : investRedMoneyList) {
			list_red.add(info.getValue());
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this,R.layout.spinner_redbag, list_red);
		adapter.setDropDownViewResource(R.layout.spinner_redbag_down);
		sp2.setAdapter(adapter);
		// Starts on position 0, the no-coupon entry.
		sp2.setSelection(0, true);
		
		sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 clears the coupon and shows the full amount.
				if(position>0){
					cuoponId = investRedMoneyList.get(position).getId();
				
					// Way "0" subtracts the coupon from the amount shown. For example, 1000 and a
					// coupon of 50 give 950.0, which goes through StringUtil.rawIntStr2IntStr
					// before "元" is added. The local investAmount here hides the field of the same
					// name.
					if("0".equals(investRedMoneyList.get(position).getWay())){
						double amout = Double.parseDouble(investRedMoneyList.get(position).getAmount());
						double investAmount = Double.parseDouble(invest_amount);
						tv_realMoney.setText(StringUtil.rawIntStr2IntStr((investAmount - amout) + "") + "元");
					}else if("2".equals(investRedMoneyList.get(position).getWay())){
						tv_realMoney.setText(invest_amount +"元，体验金只产生收益.");
					}else{
						tv_realMoney.setText(invest_amount + "元");						
					}
				} else {
					tv_realMoney.setText(invest_amount + "元");
					cuoponId = "";
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
	}
	
	
	/**
	 * 获取协议URL并打开
	 */
	public void getUrlRequest(final String params){
        Service_GetUrl.getUrlRequest(this,params, new Service_GetUrl.UrlCallBack() {
            @Override
            public void onSuccess(Model_URL model) {
                Intent intent = new Intent(Activity_InvestNow.this,
                        Activity_ThirdWeb.class);
                intent.putExtra("url", model.getProtocolUrl());
                if(params.equals("privacy")){
                	intent.putExtra("titlename", "隐私条款");
                }else{	
                	intent.putExtra("titlename", "服务协议");
                }
                startActivity(intent);
            }

            @Override
            public void onFailure() {

            }
        });

    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with app.addActivity in initData, taking this screen out of the application's
		// activity list.
		app.deleteActivity(this);
	}

}
