/*
 * Collects a bank card number, shows the user's name and masked ID from the application user
 * object, and lists banks parsed from a JSON asset in a grid. On confirm it builds a URL with the
 * session, real name, ID number and card number, based on CHANGEBIND when started with the
 * isChange extra and on BINDBANKCARD otherwise, and opens it in Activity_ThirdWeb. A RESULT_OK
 * from that page is passed back to the caller with the refresh flag set, and the screen closes.
 * initData must run before any click, because the handler reads app, realname and idcardnumber.
 */
package com.quavalor.p2papp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.adapter.Adapter_BindCard;
import com.quavalor.p2papp.model.Model_BankCard;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.Huifu_ServiceUrl;
import com.quavalor.p2papp.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class Activity_BankCard extends Activity_Base {

	private TextView name;
	private TextView idNumber;
	private EditText bankCardNumber;
	private Button bt_ok;
	private ZKBCApplication app;
	private GridView gv_bank;
	private Adapter_BindCard adapter_grid;
	private List<String> bank_list;
	private String realname;
	private String idcardnumber;
	private boolean isChange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindcard);
		setTitleText("银行卡绑定");
		setTitleBack();
		if (getIntent() != null) {
			// A missing extra means a first binding rather than a change.
			isChange = getIntent().getBooleanExtra("isChange", false);
		}
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		name = (TextView) findViewById(R.id.tv_name);
		idNumber = (TextView) findViewById(R.id.tv_idNumber);
		bankCardNumber = (EditText) findViewById(R.id.et_cardNumber);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		gv_bank = (GridView) findViewById(R.id.gridview_bank);
		// The asset is read synchronously while the views are set up, before initData runs.
		initGridView();
	}

	/**
	 * 初始化银行卡列表
	 */
	private void initGridView() {
		getDataFromAsset("bankList.txt");
		adapter_grid = new Adapter_BindCard(this, bank_list);
		gv_bank.setAdapter(adapter_grid);

	}

	/**
	 * 从本地assets目录获取银行列表数据
	 * 
	 * @param datasource
	 */
	public void getDataFromAsset(String datasource) {
		byte[] bytes = CommonUtils.getData(this, datasource);
		String json = "";
		try {
			// UTF-8 is always supported, so the catch is not expected to run; on failure json stays
			// empty.
			json = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		// Gson returns null for an empty string. In that case bank_list stays null and is passed
		// to Adapter_BindCard as null.
		Model_BankCard info = gson.fromJson(json, Model_BankCard.class);
		if (info != null) {
			System.out.println("list_bank---" + info.getBank_list().size());
			bank_list = info.getBank_list();
		}
	}

	@Override
	protected void initListener() {

		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str_bankcardNumber = bankCardNumber.getText().toString()
						.trim();
				// Input made only of whitespace counts as empty.
				if (StringUtil.isBlank(str_bankcardNumber)) {
					Toast.makeText(getContext(), "请输入银行卡号", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					String sessionId = app.userInfo.getSessionId();
					String url = "";
					// The two branches send the same parameters and differ only in the base URL
					// constant.
					if (isChange) {
						StringBuilder sb = new StringBuilder();
						sb.append(Huifu_ServiceUrl.CHANGEBIND).append("sessionId=")
								.append(sessionId);
						sb.append("&accountName=").append(realname);
						sb.append("&idNo=").append(idcardnumber);
						sb.append("&cardNo=").append(str_bankcardNumber);
						url = sb.toString();
					} else {
						StringBuilder sb = new StringBuilder();
						sb.append(Huifu_ServiceUrl.BINDBANKCARD).append("sessionId=")
								.append(sessionId);
						sb.append("&accountName=").append(realname);
						sb.append("&idNo=").append(idcardnumber);
						sb.append("&cardNo=").append(str_bankcardNumber);
						url = sb.toString();
					}
					Intent intent = new Intent(Activity_BankCard.this,
							Activity_ThirdWeb.class);
					intent.putExtra("url", url);
					intent.putExtra("titlename", "绑定银行卡");
					// onActivityResult does not check request code 1; any RESULT_OK ends this
					// screen.
					startActivityForResult(intent, 1);
				}
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Returning RESULT_OK triggers the caller's REQUEST_CODE_BIND branch, which sets the
			// flag again and closes that screen too.
			setResult(Activity.RESULT_OK);
			app.isNeedRefresh = true;
			finish();
		}
	}

	@Override
	protected void initData() {
		// app is assigned here, and the click listener dereferences it, so this must run before
		// initListener's handler can fire.
		app = (ZKBCApplication) getApplicationContext();
		realname = app.userInfo.getRealname();
		idcardnumber = app.userInfo.getIdcardnumber();
		name.setText(app.userInfo.getRealname());
		idNumber.setText(StringUtil.blurIdCardNo(app.userInfo.getIdcardnumber()));
	}

}
