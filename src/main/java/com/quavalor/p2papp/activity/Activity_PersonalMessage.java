/*
 * Shows the user's profile checklist of five sections and, for each one, which of two rows to
 * display depending on whether the server reports that section as filled in. On creation, and
 * whenever a child screen returns RESULT_OK, getUserInfo posts the session id to "getPersonData"
 * and toggles the row pairs from the returned flags. Tapping a section opens its input screen with
 * startActivityForResult, so returning with RESULT_OK triggers the reload. A loading dialog covers
 * the request and is dismissed in the success path and in both failure paths.
 */
package com.quavalor.p2papp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.http.MyRequestCallBack;
import com.quavalor.p2papp.http.NetWorkRequestManager;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_PersonData;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_PersonalMessage extends Activity_Base {

	@ViewInject(R.id.rl_persondata)
	RelativeLayout rl_persondata;
	@ViewInject(R.id.rl_workInfo)
	RelativeLayout rl_workInfo;
	@ViewInject(R.id.rl_moneyInfo)
	RelativeLayout rl_moneyInfo;
	@ViewInject(R.id.rl_contactInfo)
	RelativeLayout rl_contactInfo;
	@ViewInject(R.id.rl_uploadInfo)
	RelativeLayout rl_uploadInfo;
	/**
	 * Each section has a _0/_1 pair, and after a load exactly one row of each pair is visible: _1
	 * when the flag is "1", _0 otherwise. Until the first response, both keep the visibility set
	 * in the layout.
	 */
	@ViewInject(R.id.ll_persondata_0)
	LinearLayout ll_persondata_0;
	@ViewInject(R.id.ll_persondata_1)
	LinearLayout ll_persondata_1;
	@ViewInject(R.id.ll_work_0)
	LinearLayout ll_work_0;
	@ViewInject(R.id.ll_work_1)
	LinearLayout ll_work_1;
	@ViewInject(R.id.ll_money_0)
	LinearLayout ll_money_0;
	@ViewInject(R.id.ll_money_1)
	LinearLayout ll_money_1;
	@ViewInject(R.id.ll_contact_0)
	LinearLayout ll_contact_0;
	@ViewInject(R.id.ll_contact_1)
	LinearLayout ll_contact_1;
	@ViewInject(R.id.ll_upload_0)
	LinearLayout ll_upload_0;
	@ViewInject(R.id.ll_upload_1)
	LinearLayout ll_upload_1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalmessage);
		// Injection must follow setContentView so the views exist, and must precede initView,
		// whose request callback writes to the injected fields.
		x.view().inject(this);
		initView();
	}

	@Override
	protected void initView() {
		// initView starts the first data load; initData and initListener are empty, and onCreate
		// does not call them.
		setTitleText("个人资料");
		setTitleBack();
		getUserInfo();

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads, whatever the requestCode; 1001 is the only code this screen
		// starts with, and other results leave the rows unchanged.
		if (resultCode == RESULT_OK) {
			getUserInfo();
		}
	}

	@Event({ R.id.rl_persondata, R.id.rl_workInfo, R.id.rl_moneyInfo,
			R.id.rl_contactInfo, R.id.rl_uploadInfo })
	private void Onclick(View v) {
		// The intent starts with no target; the switch sets one for each of the five ids listed in
		// @Event, which are the only views that route here.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_persondata:
			intent.setClass(this, Activity_InputInfo1.class);
			break;
		case R.id.rl_workInfo:
			intent.setClass(this, Activity_InputInfo2.class);
			break;
		case R.id.rl_moneyInfo:
			intent.setClass(this, Activity_InputInfo3.class);
			break;
		case R.id.rl_contactInfo:
			intent.setClass(this, Activity_InputInfo4.class);
			break;
		case R.id.rl_uploadInfo:
			intent.setClass(this, Activity_InputInfo5.class);
			break;
		}
		startActivityForResult(intent, 1001);
	}

	private void getUserInfo() {
		// When offline, only a toast is shown, with no dialog and no request, and the rows keep
		// their current state.
		if (!CommonUtils.isNetLink(Activity_PersonalMessage.this)) {
			CommonUtils.showToast(Activity_PersonalMessage.this,
					getString(R.string.net_error));
		} else {
			DialogUtils.showLoading(this);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("sessionId", ZKBCApplication.getInstance().userInfo
					.getSessionId());

			NetWorkRequestManager.sendRequestPost(this, "getPersonData",
					params, new MyRequestCallBack() {

						@Override
						public void onSuccess(String response) {
							DialogUtils.dismisLoading();
							// Each flag is compared to the string "1"; any other value, for
							// example "0", leaves the _0 row showing.
							Model_PersonData model = new Gson().fromJson(
									response.toString(), Model_PersonData.class);
							if (model.getIshaveperinfo().equals("1")) {
								ll_persondata_0
										.setVisibility(LinearLayout.INVISIBLE);
								ll_persondata_1
										.setVisibility(LinearLayout.VISIBLE);
							} else {
								ll_persondata_0
										.setVisibility(LinearLayout.VISIBLE);
								ll_persondata_1
										.setVisibility(LinearLayout.INVISIBLE);
							}
							if (model.getIshaveworkinfo().equals("1")) {
								ll_work_0.setVisibility(LinearLayout.INVISIBLE);
								ll_work_1.setVisibility(LinearLayout.VISIBLE);
							} else {
								ll_work_0.setVisibility(LinearLayout.VISIBLE);
								ll_work_1.setVisibility(LinearLayout.INVISIBLE);
							}

							if (model.getIshavemoneyinfo().equals("1")) {
								ll_money_0.setVisibility(LinearLayout.INVISIBLE);
								ll_money_1.setVisibility(LinearLayout.VISIBLE);
							} else {
								ll_money_0.setVisibility(LinearLayout.VISIBLE);
								ll_money_1.setVisibility(LinearLayout.INVISIBLE);
							}

							if (model.getIshaveconectinfo().equals("1")) {
								ll_contact_0
										.setVisibility(LinearLayout.INVISIBLE);
								ll_contact_1
										.setVisibility(LinearLayout.VISIBLE);
							} else {
								ll_contact_0
										.setVisibility(LinearLayout.VISIBLE);
								ll_contact_1
										.setVisibility(LinearLayout.INVISIBLE);
							}

							if (model.getIsuploadinfo().equals("1")) {
								ll_upload_0.setVisibility(LinearLayout.INVISIBLE);
								ll_upload_1.setVisibility(LinearLayout.VISIBLE);
							} else {
								ll_upload_0.setVisibility(LinearLayout.VISIBLE);
								ll_upload_1
										.setVisibility(LinearLayout.INVISIBLE);
							}
						}

						@Override
						public void onFailure(Model_Common model) {
							DialogUtils.dismisLoading();
						}

						@Override
						public void failure() {
							DialogUtils.dismisLoading();
						}
					});
		}
	}
}
