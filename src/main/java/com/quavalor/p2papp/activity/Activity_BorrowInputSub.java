/*
 * Collects a loan application (title, amount, term, interest rate, description, loan use and, when
 * enabled, an overseas flag) and posts it as "submitBorrow", checking each value against the
 * limits of the Model_Borrow passed in the intent. onCreate reads that model, binds views, shows
 * the limits as hints, installs listeners and fetches loan uses with "getLoanUseList" to fill the
 * spinner. The text watcher methods enable the next button only while every field has text. A
 * click runs verify, which writes accepted values into the shared requestMap and calls startSubmit
 * only when every check passes.
 */
package com.quavalor.p2papp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.http.MyRequestCallBack;
import com.quavalor.p2papp.http.NetWorkRequestManager;
import com.quavalor.p2papp.model.Model_Borrow;
import com.quavalor.p2papp.model.Model_BorrowUse;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_CommonBorrowUse;
import com.quavalor.p2papp.utils.AlertDialog;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_BorrowInputSub extends Activity_Base implements TextWatcher {

	EditText etTitle, etTerm, etInterest, etDiscript, etAmount;
	Spinner sp1;
	Button btnNext;
	/**
	 * Replaced in onCreate by the intent extra under "model"; the caller must supply it, since
	 * initData reads its limits at once.
	 */
	private Model_Borrow model = new Model_Borrow();
	/**
	 * Shared by the spinner listener, verify and startSubmit; entries stay across attempts, so a
	 * retry overwrites each key rather than starting empty.
	 */
	HashMap<String, Object> requestMap = new HashMap<String, Object>();
	/**
	 * Parallel to loanUseIds, filled by initLoanTypeDatas; both stay null until the loan-use list
	 * arrives.
	 */
	String[] loanUseNames;
	String[] loanUseIds;
	private RadioGroup rg_haiwaitou;
	private RadioButton rb_not;
	private RadioButton rb_yes;
	/**
	 * 0 or 1, set by the radio group and sent as overseasBorrowing only when
	 * CommonUtils.isEnableHWInvest is true.
	 */
	private int isOverseasBorrowing = 0;
	private LinearLayout ll_haiwaitou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_borrow_submit);
		setTitleText("借款信息填写");
		setTitleBack();
		model = (Model_Borrow) getIntent().getSerializableExtra("model");
		initView();
		initData();
		initListener();
		// Runs after initView because the request callback fills sp1.
		getLoanMsg();

	}

	@Override
	protected void initView() {

		etTitle = (EditText) findViewById(R.id.etTitle_borrow);
		etTerm = (EditText) findViewById(R.id.etTerm);
		etInterest = (EditText) findViewById(R.id.etInterest);
		etDiscript = (EditText) findViewById(R.id.etDiscript);
		etAmount = (EditText) findViewById(R.id.etAmount);
		rg_haiwaitou = (RadioGroup) findViewById(R.id.rg_haiwaitou);
		rb_not = (RadioButton) findViewById(R.id.rb_not);
		rb_yes = (RadioButton) findViewById(R.id.rb_yes);
		ll_haiwaitou = (LinearLayout) findViewById(R.id.ll_haiwaitou);
		// The same flag decides in startSubmit whether overseasBorrowing is sent, so a hidden
		// section adds nothing to the request.
		if(CommonUtils.isEnableHWInvest){
			ll_haiwaitou.setVisibility(View.VISIBLE);
		}else{
			ll_haiwaitou.setVisibility(View.GONE);
		}
		// All five fields share this activity as watcher, so any edit re-evaluates whether the
		// next button is enabled.
		etTitle.addTextChangedListener(this);
		etTerm.addTextChangedListener(this);
		etInterest.addTextChangedListener(this);
		etDiscript.addTextChangedListener(this);
		etAmount.addTextChangedListener(this);

		sp1 = (Spinner) findViewById(R.id.sp1);

		btnNext = (Button) findViewById(R.id.btnNext);
		// The red background stands for the disabled state; initData disables the button itself.
		btnNext.setBackgroundColor(getResources().getColor(R.color.medium_red));
	}

	@Override
	protected void initData() {
		// 显示最高最低额度
		btnNext.setEnabled(false);
		// With limits "1000" and "50000" the hint reads "1000元~50000元，且为1000的整倍数"; the term bounds
		// are cast to int, so 3.0 and 12.0 with unit "月" show as "3~12月".
		etAmount.setHint(model.getAmountlimitb() + "元~" + model.getAmountlimite()
				+ "元，且为1000的整倍数");
		etTerm.setHint((int) model.getBorrowtermb() + "~"
				+ (int) model.getBorrowterme() + model.getTermunit());
		etInterest.setHint(CommonUtils.getTwoPoint(model.getInterestrateb() + "") + "%~"
				+ CommonUtils.getTwoPoint(model.getInterestratee() + "") + "%");
	}

	@Override
	protected void initListener() {
		// Any checked id other than rb_yes counts as "no" and sets the flag to 0.
		rg_haiwaitou.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_yes) {
					rb_yes.setChecked(true);
					rb_not.setChecked(false);
					isOverseasBorrowing = 1;
				} else {
					rb_yes.setChecked(false);
					rb_not.setChecked(true);
					isOverseasBorrowing = 0;
				}
			}
			
		});
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				verify();
			}
		});
	}

	public void verify() {
		// 对借款信息的验证，遇到第一个错误即停止
		if (StringUtil.isBlank(etTitle.getText().toString())) {
			CommonUtils.showToast(this, "请输入标题");
			return;
		}
		else {
			String strTitle = etTitle.getText().toString();
			// A 4-character title passes this check; a title such as "3 months" passes the length
			// check but is refused by the next branch because it starts with a digit.
			if (strTitle.length() > 20||strTitle.length()<4) {
				CommonUtils.showToast(this, "借款标题必须为4~20个字符");
				return;
			}else if(strTitle.charAt(0)>='0'&&strTitle.charAt(0)<='9'){
				CommonUtils.showToast(this, "借款标题不能以数字开头");
				return;
			}
			else {
				requestMap.put("title", etTitle.getText().toString());
			}
		}
		Double dAmount = 0.0;
		if (StringUtil.isBlank(etAmount.getText().toString())) {
			CommonUtils.showToast(this, "请输入借款金额");
			return;
		}
		else {
			String strAmount = etAmount.getText().toString();
			// Text that is not a number, such as ".", reads as 0 here; the range check refuses it.
			dAmount = CommonUtils.changeToDouble(strAmount);
			String start = model.getAmountlimitb();
			String end = model.getAmountlimite();
			// The amount text, not dAmount, is checked against the bounds; the toast repeats the
			// limit strings as they were received.
			if (CommonUtils.noBetweenTwo(start, end, strAmount)) {
				CommonUtils.showToast(this, "借款金额在" + start + "~" + end + "之间");
				return;
			} else {
				// For 12500 the remainder is 500, so it is refused; 12000 passes. The map gets a
				// fresh parse of the text rather than dAmount.
				if (dAmount % 1000 != 0) {
					CommonUtils.showToast(this, "借款金额必须是1000的整数倍");
					return;
				}else
				requestMap.put("amount", Double.parseDouble(strAmount));
			}

		}
		if (CommonUtils.isEmpty(etTerm.getText().toString())) {
			CommonUtils.showToast(this, "请输入借款期限");
			return;
		} else {
			String strTerm = etTerm.getText().toString();
			String start = model.getBorrowtermb() + "";
			String end = model.getBorrowterme() + "";
			if (CommonUtils.noBetweenTwo(start, end, strTerm)) {
				String termUnit = model.getTermunit();
				// Only the message changes "月" to "个月"; the unit in the model is left as it is.
				if (termUnit.equals("月")) {
					termUnit = "个月";
				}
				CommonUtils.showToast(this, "借款期限在"
						+ CommonUtils.getIntNumber(start) + "~"
						+ CommonUtils.getIntNumber(end) + termUnit + "之间");
				return;
			}
			else {
				// The unit code defaults to 3 and becomes 1 when the unit contains "天"; "月"
				// therefore sends "3". The term count is sent as the raw text.
				int termUnitCode = 3;
				if (model.getTermunit().contains("天")) {
					termUnitCode = 1;
				}
				requestMap.put("termcount", strTerm);
				requestMap.put("termunit", termUnitCode + "");
			}
		}
		if (CommonUtils.isEmpty(etInterest.getText().toString())) {
			CommonUtils.showToast(this, "请输入借款利率");
			return;
		} else {
			String strInterest = etInterest.getText().toString();
			// The bounds are formatted with getTwoPoint, the same way as the hint, so the message
			// shows the same numbers the user saw.
			String start = CommonUtils.getTwoPoint(model.getInterestrateb()
					+ "");
			String end = CommonUtils.getTwoPoint(model.getInterestratee()
					+ "");
			if (CommonUtils.noBetweenTwo(start, end, strInterest)) {
				CommonUtils.showToast(this, "借款利率在" + start + "%~" + end
						+ "%之间");
				return;
			}else
			requestMap.put("annualinterestrate",
					Double.parseDouble(strInterest));

		}
		// Description is the last check, so its failures need no return; nothing after it runs.
		if (CommonUtils.isEmpty(etDiscript.getText().toString())) {
			CommonUtils.showToast(this, "请输入借款描述");
		} else {
			String strDiscript = etDiscript.getText().toString();
			if (CommonUtils.noBetweenTwo("10", "200",
					strDiscript.length() + "")) {
				CommonUtils.showToast(this, "借款描述必须为10~200之间的字符");
			}
			else {
				// producttype and description are put only here, right before submitting, once
				// every earlier check has passed.
				requestMap.put("producttype", model.getId());
				requestMap.put("description", etDiscript.getText().toString());
				startSubmit();
			}
		}
	}

	/**
	 * Connectivity is checked before the loading dialog is shown, so an offline attempt leaves no
	 * dialog to dismiss.
	 */
	public void startSubmit() {
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
			return;
		}
		DialogUtils.showLoading(this);

		if(CommonUtils.isEnableHWInvest){
			requestMap.put("overseasBorrowing",isOverseasBorrowing);
		}
		// The session id is read at submit time from the application's current user info.
		requestMap.put("sessionId",
				ZKBCApplication.getInstance().userInfo.getSessionId());
		NetWorkRequestManager.sendRequestPost(this, "submitBorrow", requestMap,
				new MyRequestCallBack() {

					@Override
					public void onSuccess(String result) {
						// Each callback dismisses the loading dialog. On success a dialog that
						// cannot be cancelled appears, and its button finishes the activity; the
						// failure callbacks only dismiss, leaving the form and requestMap for
						// another try.
						DialogUtils.dismisLoading();
						new AlertDialog(Activity_BorrowInputSub.this).builder()
								.setMsg("提交申请成功,等待后台审核").setCancelable(false)
								.setPositiveButton("确定", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										finish();
									}
								}).show();
					}

					@Override
					public void onFailure(Model_Common failureInfo) {
						DialogUtils.dismisLoading();
					}

					@Override
					public void failure() {
						DialogUtils.dismisLoading();
					}
				});
	}

	/**
	 * Sends an empty parameter map. When offline it only shows a toast, so the spinner gets no
	 * adapter and borrowtype is never put.
	 */
	public void getLoanMsg() {

		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
			return;
		}
		DialogUtils.showLoading(this);
		HashMap<String, Object> map = new HashMap<String, Object>();
		NetWorkRequestManager.sendRequestPost(this, "getLoanUseList", map,
				new MyRequestCallBack() {

					@Override
					public void onSuccess(String result) {
						DialogUtils.dismisLoading();
						Gson gson = new Gson();
						Model_CommonBorrowUse loanUses = gson.fromJson(
								result.toString(), Model_CommonBorrowUse.class);

						// An empty or missing list prints nothing and still reaches
						// initLoanTypeDatas, which leaves the spinner empty.
						if (loanUses.getLoanUseList() != null && !loanUses.getLoanUseList().isEmpty()) {
							System.out.println("借款类型=="
									+ loanUses.getLoanUseList().get(0).getName());
						}
						// Runs for any parsed result; initLoanTypeDatas returns early when the
						// list is null.
						initLoanTypeDatas(loanUses);
					}

					@Override
					public void onFailure(Model_Common failureInfo) {
						DialogUtils.dismisLoading();
					}

					@Override
					public void failure() {
						DialogUtils.dismisLoading();
					}
				});
	}

	/**
	 * Turns the server list into the spinner's adapter and its selection listener.
	 */
	private void initLoanTypeDatas(Model_CommonBorrowUse loanUses) {

		List<Model_BorrowUse> loanUseList = loanUses.getLoanUseList();
		if (loanUseList == null) {
			return;
		}
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> ids = new ArrayList<String>();
		for (Model_BorrowUse info : loanUseList) {
			// Only loan uses whose valstring is exactly "1" are offered. Names and ids are
			// appended in the same order, so loanUseNames[i] and loanUseIds[i] refer to the same item.
			if (!CommonUtils.isEmpty(info.getValstring())) {
				if (info.getValstring().equals("1")) {
					names.add(info.getName());
					ids.add(info.getId());
				}
			}
		}
		// The arrays are sized from the filtered lists, so with no item marked "1" both are empty
		// and the spinner shows nothing.
		loanUseNames = new String[names.size()];
		loanUseIds = new String[ids.size()];
		names.toArray(loanUseNames);
		ids.toArray(loanUseIds);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_persondata, loanUseNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(adapter);
		sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes loanUseIds because names and ids were filled in the same order;
				// borrowtype is put only when the spinner reports a selection.
				requestMap.put("borrowtype", loanUseIds[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Every edit first disables the button; onTextChanged and afterTextChanged enable it again
		// only if all fields still have text.
		btnNext.setBackgroundColor(getResources().getColor(R.color.medium_red));
		btnNext.setEnabled(false);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (CommonUtils.isEmpty(etTitle.getText().toString())
				|| CommonUtils.isEmpty(etAmount.getText().toString())
				|| CommonUtils.isEmpty(etTerm.getText().toString())
				|| CommonUtils.isEmpty(etInterest.getText().toString())
				|| CommonUtils.isEmpty(etInterest.getText().toString())
				|| CommonUtils.isEmpty(etDiscript.getText().toString())) {
			btnNext.setBackgroundColor(getResources().getColor(
					R.color.medium_red));
			btnNext.setEnabled(false);
		}

		int flag1 = CommonUtils.isEmpty(etTitle.getText().toString()) ? 0 : 1;
		int flag2 = CommonUtils.isEmpty(etAmount.getText().toString()) ? 0 : 1;
		int flag3 = CommonUtils.isEmpty(etTerm.getText().toString()) ? 0 : 1;
		int flag4 = CommonUtils.isEmpty(etInterest.getText().toString()) ? 0 : 1;
		// Each flag is 1 when its field has text, so the AND stays 1 only when every field is
		// filled; an empty title makes flag1 0 and total 0, leaving the button disabled from
		// beforeTextChanged.
		int total = flag1 & flag2 & flag3 & flag4;
		int flag5 = CommonUtils.isEmpty(etInterest.getText().toString()) ? 0 : 1;
		int flag6 = CommonUtils.isEmpty(etDiscript.getText().toString()) ? 0 : 1;
		total = total & flag5 & flag6;
		if (total != 0) {
			btnNext.setBackgroundResource(R.drawable.btn_bottom_selector);
			btnNext.setEnabled(true);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Repeats the check from onTextChanged after the edit has been applied to the field,
		// enabling the button when every field has text.
		int flag1 = CommonUtils.isEmpty(etTitle.getText().toString()) ? 0 : 1;
		int flag2 = CommonUtils.isEmpty(etAmount.getText().toString()) ? 0 : 1;
		int flag3 = CommonUtils.isEmpty(etTerm.getText().toString()) ? 0 : 1;
		int flag4 = CommonUtils.isEmpty(etInterest.getText().toString()) ? 0 : 1;
		int total = flag1 & flag2 & flag3 & flag4;
		int flag5 = CommonUtils.isEmpty(etInterest.getText().toString()) ? 0 : 1;
		int flag6 = CommonUtils.isEmpty(etDiscript.getText().toString()) ? 0 : 1;
		total = total & flag5 & flag6;
		if (total != 0) {
			btnNext.setBackgroundResource(R.drawable.btn_bottom_selector);
			btnNext.setEnabled(true);
		}

	}

}
