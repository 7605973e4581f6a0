/*
 * Loads, edits and submits a user's work details: company name, kind, region, address, phone,
 * department, position type and join date. On creation the screen posts the session id to the
 * getWorkInfo endpoint and fills the form from the reply. The spinners, the region picker result
 * and the Next button all write into the shared requestMap, which startSubmintInfo posts as JSON
 * to submitWorkInfo. The region row opens Activity_City with request code 101, and
 * onActivityResult reads its reply. A reply with status code 0 sets RESULT_OK and finishes the
 * activity.
 */
package com.quavalor.p2papp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_GetWorkInfo;
import com.quavalor.p2papp.utils.CityConfig;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.StringUtil;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_InputInfo2 extends Activity_Base {
	private static final String TAG = "Activity_InputInfo2";

	@ViewInject(R.id.etCorpName)
	EditText etCorpName;
	@ViewInject(R.id.sp1)
	Spinner sp1;
	@ViewInject(R.id.tvEar03)
	TextView tvEar03;
	@ViewInject(R.id.etCorpAddress)
	EditText etCorpAddress;
	@ViewInject(R.id.etCorpTel)
	EditText etCorpTel;
	@ViewInject(R.id.etDepartment)
	EditText etDepartment;
	@ViewInject(R.id.sp2)
	Spinner sp2;

	@ViewInject(R.id.btnNext)
	Button btnNext;
	@ViewInject(R.id.trEar03)
	TableRow trEar03;
	@ViewInject(R.id.tvInTime)
	TextView tvInTime;

	@ViewInject(R.id.view)
	View view;
	@ViewInject(R.id.trEar04)
	TableRow trEar04;

	/**
	 * List order sets the code sent to the server: the item at position p is stored as p + 1, so
	 * the second item becomes "2".
	 */
	String[] kindItems = { "机关及事业单位", "国营", "民营", "三资企业", "其他" };
	String[] titleItems = { "管理、技术、行政岗位", "销售岗位", "其他基层服务岗位" };
	String[] houseItems = { "无房", "有房无贷款", "有房有贷款" };
	String[] carItems = { "无车", "有车" };

	@SuppressLint("UseSparseArrays")
	private Map<Integer, String> checkMap = new HashMap<Integer, String>();
	boolean flag = false;
	/**
	 * Holds every value to submit, keyed by server parameter name. It is filled from the loaded
	 * work info, the spinner listeners, the region picker result and the Next button.
	 * startSubmintInfo adds sessionId and sends the whole map.
	 */
	Map<String, String> requestMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputinfo2);
		// Injection must come before the init methods, because they use the @ViewInject fields.
		x.view().inject(this);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		setTitleText("工作信息");
		setTitleBack();
		getWorkInfo();
	}

	@Override
	protected void initData() {

		checkMap.put(R.id.etCorpName, "请输入公司名称");
		checkMap.put(R.id.tvEar03, "请选择公司所在省市县");
		checkMap.put(R.id.etCorpAddress, "请输入公司详细地址");
		checkMap.put(R.id.etCorpTel, "请输入公司电话");
		checkMap.put(R.id.etDepartment, "请输入所在部门");

	}

	@Override
	protected void initListener() {
		// 获取时间
		DialogUtils.setDatePickerButton(this, tvInTime, trEar04);

		// Opens the region picker. If a province code is already known, from the server or an
		// earlier pick, the current province, city and county codes go along as a "map" extra
		// under the keys provice, city and country.
		trEar03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("trEar03", "Ear03");
				if (StringUtil.isNotBlank(requestMap.get("corpprovice"))) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("provice", requestMap.get("corpprovice"));
					map.put("city", requestMap.get("corpcity"));
					map.put("country", requestMap.get("corpcounty"));
					intent.putExtra("map", map);
				}

				intent.setClass(Activity_InputInfo2.this, Activity_City.class);
				startActivityForResult(intent, 101);
			}
		});

		// sp1
		ArrayAdapter<String> kindAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_persondata, kindItems);
		kindAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(kindAdapter);
		sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the 1-based code as a string, so position 0 becomes "1". Android also
				// calls this after the spinner's first layout, so corpkind gets a value even if
				// the user never opens the spinner.
				requestMap.put("corpkind", position + 1 + "");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// sp2
		ArrayAdapter<String> titleAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_persondata, titleItems);
		titleAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp2.setAdapter(titleAdapter);
		sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Uses the same 1-based coding for the position type: position 2 becomes "3".
				requestMap.put("title", position + 1 + "");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// 房产、车辆选项的适配器（未绑定到控件）
		ArrayAdapter<String> houseAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_persondata, houseItems);
		houseAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> carAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_persondata, carItems);
		carAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	}

	// 获取用户的工作信息
	public void getWorkInfo() {
		// With no network only a toast is shown and the form stays empty. The request body carries
		// only the session id.
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
		} else {
			DialogUtils.showLoading(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", ZKBCApplication.getInstance().userInfo
					.getSessionId());

			JSONObject object = new JSONObject(map);

			// 日志中不输出 sessionId
			JSONObject logObject = new JSONObject(map);
			logObject.remove("sessionId");
			CommonUtils.e(TAG, "获取用户工作信息时上传的参数：" + logObject.toString());

			// Requests are tagged with this activity, so this call drops any pending load or
			// submit before the new one is queued.
			VolleyUtil.getQueue(this).cancelAll(this);

			JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL
					+ "getWorkInfo", object,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							DialogUtils.dismisLoading();
							CommonUtils.e(TAG, "获取个人工作信息时返回的数据："
									+ response.toString());
							// Any exception from parsing or from filling the form lands here and
							// shows the network-exception toast. That includes the
							// NumberFormatException from a non-numeric spinner code.
							try {
								Model_GetWorkInfo model = new Gson().fromJson(
										response.toString(),
										Model_GetWorkInfo.class);
								showInputInfoView(model);
							} catch (Exception e) {
								CommonUtils.showToast(Activity_InputInfo2.this,
										getString(R.string.net_exception));
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On a request error only the loading dialog is closed; no message is
							// shown.
							DialogUtils.dismisLoading();
						}
					});
			request.setTag(this);
			VolleyUtil.getQueue(this).add(request);
		}
	}

	/**
	 * Fills the form from the server model. The raw province, city and county codes go into
	 * requestMap, while the label shows the names CityConfig gives for those codes.
	 */
	public void showInputInfoView(Model_GetWorkInfo model) {
		etCorpName.setText(model.getCorpname());
		// Server corpkind is 1-based and spinner positions are 0-based, so "3" selects index 2. An
		// empty value falls back to index 0, the first item. A non-numeric value throws
		// NumberFormatException.
		sp1.setSelection(Integer.parseInt(CommonUtils.isEmpty(model
				.getCorpkind()) ? "0" : Integer.parseInt(model.getCorpkind())
				- 1 + ""));
		// This raw value is temporary; one of the three branches below always replaces it.
		tvEar03.setText(model.getCorpcity());
		String corpprovice = "";
		String corpcity = "";
		String corpcounty = "";
		// A part is looked up only when its code is non-null. A null part adds "" to the label and
		// leaves its requestMap entry as it was.
		if (model.getCorpprovice() != null) {
			corpprovice = CityConfig.getProvinceValue(model.getCorpprovice());
			requestMap.put("corpprovice", model.getCorpprovice());
		}
		if (model.getCorpcity() != null) {
			corpcity = CityConfig.getCityValue(model.getCorpcity());
			requestMap.put("corpcity", model.getCorpcity());
		}
		if (model.getCorpcounty() != null) {
			corpcounty = CityConfig.getCountryValue(model.getCorpcounty());
			requestMap.put("corpcounty", model.getCorpcounty());
		}
		// If the combined names reach 10 characters, only the first 10 are shown plus "...". For
		// example, names of 4, 4 and 3 characters make 11, which shows as 10 characters and "...".
		// Shorter labels show the province name once when it equals the city name, followed by the
		// county.
		if ((corpprovice.length() + corpcity.length() + corpcounty.length()) >= 10) {
			tvEar03.setText((corpprovice + corpcity + corpcounty)
					.substring(0, 10) + "...");
		} else if (corpprovice.equals(corpcity)) {
			tvEar03.setText(corpprovice + corpcounty);
		} else {
			tvEar03.setText(corpprovice + corpcity + corpcounty);
		}
		etCorpAddress.setText(model.getCorpaddress());
		etCorpTel.setText(model.getCorptel());
		etDepartment.setText(model.getDepartment());
		// Same 1-based to 0-based shift as corpkind: title "1" selects index 0. An empty title
		// again falls back to index 0.
		sp2.setSelection(Integer.parseInt(CommonUtils.isEmpty(model.getTitle()) ? "0" : Integer.parseInt(model.getTitle())
				- 1 + ""));
		tvInTime.setText(model.getOfficejoindate());
	}

	@Event(R.id.btnNext)
	private void onClick(View view) {
		if (view.getId() == R.id.btnNext) {

			String corpname = etCorpName.getText().toString().trim();
			if (StringUtil.isBlank(corpname)) {
				CommonUtils.showToast(this, "公司名称不能为空");
				return;
			}
			String inTime = tvInTime.getText().toString().trim();
			if (StringUtil.isBlank(inTime)) {
				CommonUtils.showToast(this, "进入公司时间不能为空");
				return;
			}
			String corpAddress = etCorpAddress.getText().toString().trim();
			if (StringUtil.isBlank(corpAddress)) {
				CommonUtils.showToast(this, "请输入详细地址");
				return;
			}

			String corpTel = etCorpTel.getText().toString().trim();
			if (StringUtil.isBlank(corpTel)) {
				CommonUtils.showToast(this, "单位电话不能为空");
				return;
			}
			String department = etDepartment.getText().toString().trim();
			if (StringUtil.isBlank(department)) {
				CommonUtils.showToast(this, "请输入所在部门");
				return;
			}

			// This loop checks the five views again through checkMap. Of these, only the region
			// label tvEar03 was not checked above, so a blank region stops here with its checkMap
			// message.
			int[] key = { R.id.etCorpName, R.id.tvEar03, R.id.etCorpAddress,
					R.id.etCorpTel, R.id.etDepartment };

			String text = "";
			for (int i = 0; i < key.length; i++) {
				View vw = findViewById(key[i]);
				if (vw instanceof TextView) {
					text = ((TextView) vw).getText().toString();
				} else {
					text = ((EditText) vw).getText().toString();
				}
				if (StringUtil.isBlank(text)) {
					CommonUtils.showToast(this, checkMap.get(key[i]));

					return;
				}
			}

			// The trimmed text is stored only after every check passes. Kind, title and the region
			// codes are already in requestMap.
			requestMap.put("corpname", corpname);
			requestMap.put("officejoindate", inTime);
			requestMap.put("corpaddress", corpAddress);
			requestMap.put("corptel", corpTel);
			requestMap.put("department", department);
			startSubmintInfo();
		}
	}

	// 提交工作信息
	public void startSubmintInfo() {
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
		} else {
			DialogUtils.showLoading(this);

			// sessionId is written into requestMap itself, so it stays there for any later submit.
			requestMap.put("sessionId", ZKBCApplication.getInstance().userInfo
					.getSessionId());

			JSONObject object = new JSONObject(requestMap);

			// 日志中不输出 sessionId
			JSONObject logObject = new JSONObject(requestMap);
			logObject.remove("sessionId");
			CommonUtils.e(TAG, "提交 工作信息时上传的参数：" + logObject.toString());

			VolleyUtil.getQueue(this).cancelAll(this);

			JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL
					+ "submitWorkInfo", object,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							DialogUtils.dismisLoading();
							CommonUtils.e(TAG, "提交工作信息时返回的数据："
									+ response.toString());
							try {
								Model_Common model = new Gson().fromJson(
										response.toString(), Model_Common.class);
								// Only status 0 counts as success. Any other status has already
								// closed the loading dialog, shows nothing, and leaves the form
								// open for another try.
								if (model.getStatusCode() == 0) {
									CommonUtils.showToast(
											Activity_InputInfo2.this, "提交数据成功");
									Activity_InputInfo2.this.setResult(RESULT_OK);
									Activity_InputInfo2.this.finish();
								}

							} catch (Exception e) {
								CommonUtils.showToast(Activity_InputInfo2.this,
										getString(R.string.net_exception));
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							DialogUtils.dismisLoading();
						}
					});
			request.setTag(this);
			VolleyUtil.getQueue(this).add(request);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 is handled, whatever the request code. An empty "address" extra
		// leaves everything unchanged.
		if (resultCode == 3) {
			if (CommonUtils.isEmpty(data.getStringExtra("address"))) {
				return;
			}
			String address = data.getStringExtra("address");
			// The "pcc" list holds province and city codes, plus a county code when there are
			// three entries. With exactly two entries the county is set to "" so an earlier county
			// does not carry over.
			ArrayList<String> strs = data.getStringArrayListExtra("pcc");
			requestMap.put("corpprovice", strs.get(0));
			requestMap.put("corpcity", strs.get(1));
			switch (strs.size()) {
			case 2:
				requestMap.put("corpcounty", "");
				break;

			default:
				requestMap.put("corpcounty", strs.get(2));
				break;
			}

			// Uses the same 10-character cut as showInputInfoView: a 12-character address shows
			// its first 10 characters followed by "...".
			if (address.length() >= 10) {
				tvEar03.setText(address.substring(0, 10) + "...");
			} else {
				tvEar03.setText(address);
			}

		}
	}

}
