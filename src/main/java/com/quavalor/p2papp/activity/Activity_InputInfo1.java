/*
 * Shows and submits the user's personal-info form. Name, phone, ID number and sex come from the
 * app's stored userInfo. QQ, the current and hometown regions and addresses, education and marital
 * status are prefilled from a "getPersonInfo" POST, then edited. Spinner listeners, the server
 * prefill and region results from Activity_City all write into the shared requestMap.
 * startSubmintInfo validates the form, adds the text fields and sessionId, and posts requestMap as
 * "submitPersonInfo".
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

import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.http.MyRequestCallBack;
import com.quavalor.p2papp.http.NetWorkRequestManager;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_GetPersonInfo;
import com.quavalor.p2papp.utils.CityConfig;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_InputInfo1 extends Activity_Base {
	private static final String TAG = "Activity_InputInfo1";
	@ViewInject(R.id.tvName)
	private TextView tvName;
	@ViewInject(R.id.tvPhoneNum)
	private TextView tvPhoneNum;
	@ViewInject(R.id.tvSex)
	private TextView tvSex;
	@ViewInject(R.id.tvIdCardNum)
	private TextView tvIdCardNum;
	@ViewInject(R.id.etQQ)
	private EditText etQQ;
	@ViewInject(R.id.trEar01)
	private TableRow trEar01;
	@ViewInject(R.id.tvEar01)
	private TextView tvEar01;
	@ViewInject(R.id.etNowAddress)
	private EditText etNowAddress;
	@ViewInject(R.id.trEar02)
	private TableRow trEar02;
	@ViewInject(R.id.tvEar02)
	private TextView tvEar02;
	@ViewInject(R.id.etHomeAddress)
	private EditText etHomeAddress;

	@ViewInject(R.id.sp2)
	Spinner sp_edu;
	String[] sexNames = { "男", "女" };
	String[] genderValues = { "1", "0" };

	/**
	 * eduNames and eduNum are parallel arrays: spinner position i sends code eduNum[i], so 本科 at
	 * index 5 sends "60".
	 */
	String[] eduNames = { "小学", "初中", "中专", "高中", "大专", "本科", "硕士", "博士", "其他" };
	String[] eduNum = { "10", "20", "30", "40", "50", "60", "70", "80", "90" };

	@ViewInject(R.id.sp3)
	Spinner sp_marry;
	/**
	 * Each marital code equals its index, which lets showInputInfoView parse the server value and
	 * use it directly as the spinner position.
	 */
	String[] marryNames = { "未婚", "已婚" };
	String[] marryNum = { "0", "1" };

	@ViewInject(R.id.trEar03)
	private TableRow trEar03;
	@ViewInject(R.id.tvEar03)
	private TextView tvEar03;

	@ViewInject(R.id.btnNext)
	Button btnNext;

	/**
	 * Maps a view id to the prompt shown when that view is empty on submit; keys must match the id
	 * array checked in startSubmintInfo.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, String> checkMap = new HashMap<Integer, String>();
	/**
	 * Shared request body: the spinners, server prefill and city picker fill it over time, and
	 * startSubmintInfo adds the rest before posting it.
	 */
	Map<String, Object> requestMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputinfo1);
		// Injection must run before the init calls, since all three dereference @ViewInject
		// fields.
		x.view().inject(this);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		setTitleText("个人信息");
		setTitleBack();
		getPersonInfo();
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		tvName.setText(ZKBCApplication.getInstance().userInfo.getRealname());
		tvPhoneNum.setText(ZKBCApplication.getInstance().userInfo
				.getPhonenumber());
		String idcardnumber = ZKBCApplication.getInstance().userInfo
				.getIdcardnumber();
		Integer sex;
		char sexValue;
		// Sex comes from the parity of the 17th character, or the 15th for 15-character IDs. A
		// digit's char code has the same parity as the digit because '0' is 48, so '7' (55) gives
		// 男. If the ID is null or of another length, the ID and sex views stay unset.
		if (null != idcardnumber && idcardnumber.length() > 15) {
			// 正常的18位身份证
			sexValue = idcardnumber.charAt(16);
			sex = (int) sexValue;
			tvIdCardNum.setText(idcardnumber);
			tvSex.setText(sex % 2 == 0 ? "女" : "男");
		} else if (null != idcardnumber && idcardnumber.length() == 15) {
			// 15位身份证
			sexValue = idcardnumber.charAt(14);
			sex = (int) sexValue;
			tvIdCardNum.setText(idcardnumber);
			tvSex.setText(sex % 2 == 0 ? "女" : "男");
		}

		// Inserted in the same order the submit loop checks the views.
		checkMap.put(R.id.etQQ, "请输入qq号码");
		checkMap.put(R.id.tvEar01, "请选择您现居住所在地区");
		checkMap.put(R.id.etNowAddress, "请输入现居住详细地址");
		checkMap.put(R.id.tvEar02, "请选择您的户籍所在地区");
		checkMap.put(R.id.etHomeAddress, "请输入户籍详细地址");

	}

	@Override
	protected void initListener() {
		// Each spinner selection writes its code into requestMap, so "education" and
		// "maritalstatus" always hold the shown choice; onNothingSelected falls back to the first
		// code.
		ArrayAdapter<String> eduAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_persondata, eduNames);
		eduAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_edu.setAdapter(eduAdapter);
		sp_edu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0,
					View arg1, int position, long arg3) {
				requestMap.put("education", eduNum[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				requestMap.put("education", eduNum[0]);
			}
		});

		ArrayAdapter<String> marryAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_persondata, marryNames);
		marryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_marry.setAdapter(marryAdapter);
		sp_marry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0,
					View arg1, int position, long arg3) {
				requestMap.put("maritalstatus",
						marryNum[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				requestMap.put("maritalstatus", marryNum[0]);
			}
		});

	}

	/**
	 * 获取个人信息
	 */
	private void getPersonInfo() {
		// Offline, only a toast appears and the editable fields stay blank. Online, every callback
		// path dismisses the loading dialog, and only onSuccess fills the form.
		if (CommonUtils.isNetLink(this)) {
			DialogUtils.showLoading(this);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sessionId", ZKBCApplication.getInstance().userInfo
					.getSessionId());
			NetWorkRequestManager.sendRequestPost(this, "getPersonInfo", map,
					new MyRequestCallBack() {

						@Override
						public void onSuccess(String response) {
							DialogUtils.dismisLoading();
							Gson gson = new Gson();
							Model_GetPersonInfo model = gson.fromJson(
									response.toString(),
									Model_GetPersonInfo.class);

							showInputInfoView(model);
						}

						@Override
						public void onFailure(Model_Common response) {
							DialogUtils.dismisLoading();
						}

						@Override
						public void failure() {
							DialogUtils.dismisLoading();
						}
					});
		} else {
			CommonUtils.showToast(this, getString(R.string.net_error));
		}
	}

	private void showInputInfoView(Model_GetPersonInfo model) {
		if (null != model) {
			etHomeAddress.setText(model.getHometownaddress());
			etNowAddress.setText(model.getNowaddress());
			etQQ.setText(model.getQqno());
			// Server region codes are turned into display names through CityConfig. The raw codes
			// go into requestMap, so an unchanged region is still submitted and can be passed back
			// to the picker.
			String regionText = "";
			String nowprovice = "";
			String nowcity = "";
			String nowcountry = "";
			String homeprovice = "";
			String homecity = "";
			String homeconutry = "";
			if (null != model.getNowprovice()) {
				nowprovice = CityConfig
						.getProvinceValue(model.getNowprovice());
				requestMap.put("nowprovice", model.getNowprovice());
			}
			if (null != model.getNowcity()) {
				nowcity = CityConfig.getCityValue(model.getNowcity());
				requestMap.put("nowcity", model.getNowcity());
			}
			if (null != model.getNowcountry()) {
				nowcountry = CityConfig.getCountryValue(model.getNowcountry());
				requestMap.put("nowcountry", model.getNowcountry());
			}
			regionText = nowprovice + nowcity + nowcountry;
			// Labels of 10 or more characters are cut to 10 plus "...". Otherwise a city name
			// equal to the province name is dropped: "北京市"+"北京市"+"朝阳区" is 9 characters and shows
			// as "北京市朝阳区".
			if (regionText.length() >= 10) {
				tvEar01.setText(regionText.substring(0, 10) + "...");
			} else if (nowprovice.equals(nowcity)) {
				tvEar01.setText(nowprovice + nowcountry);
			} else {
				tvEar01.setText(nowprovice + nowcity + nowcountry);
			}

			// Same lookup, storage and label rule as for the current region, using the hometown
			// keys and tvEar02.
			if (null != model.getHometownprovice()) {
				homeprovice = CityConfig.getProvinceValue(model
						.getHometownprovice());
				requestMap.put("hometownprovice", model.getHometownprovice());
			}
			if (null != model.getHometowncity()) {
				homecity = CityConfig.getCityValue(model.getHometowncity());
				requestMap.put("hometowncity", model.getHometowncity());
			}
			if (null != model.getHometowncounty()) {
				homeconutry = CityConfig.getCountryValue(model
						.getHometowncounty());
				requestMap.put("hometowncounty", model.getHometowncounty());
			}
			regionText = homeprovice + homecity + homeconutry;
			if (regionText.length() >= 10) {
				tvEar02.setText(regionText.substring(0, 10) + "...");
			} else if (homeprovice.equals(homecity)) {
				tvEar02.setText(homeprovice + homeconutry);
			} else {
				tvEar02.setText(homeprovice + homecity + homeconutry);
			}

			// 学历
			String education = model.getEducation();
			// A linear scan maps the education code to its index ("60" gives 5); an unknown code
			// leaves position 0. Marital status skips the scan: an empty value selects 0, and "1"
			// selects 已婚.
			if (null != education) {
				int edtPosition = 0;
				for (int i = 0; i < eduNum.length; i++) {
					if (education.equals(eduNum[i])) {
						edtPosition = i;
					}
				}
				sp_edu.setSelection(edtPosition);
			}
			// 婚姻状况
			sp_marry.setSelection(CommonUtils.isEmpty(model
					.getMaritalstatus()) ? 0 : Integer.parseInt(model
					.getMaritalstatus()));
		}

	}

	/**
	 * 选择地址包括户籍和居住地址
	 */
	@Event({ R.id.tvEar01, R.id.tvEar02, R.id.tvEar03, R.id.btnNext })
	private void onClick(View view) {
		// btnNext submits. tvEar01 and tvEar02 open Activity_City with request codes 100 and 101.
		// The stored province, city and county codes go along as "map" only when a province code
		// is already known.
		switch (view.getId()) {
		case R.id.btnNext:
			startSubmintInfo();
			break;
		case R.id.tvEar01:
			Intent intent = new Intent();
			intent.putExtra("trEar01", "Ear01");
			if (!CommonUtils.isEmpty((String) requestMap.get("nowprovice"))) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("provice", (String) requestMap.get("nowprovice"));
				map.put("city", (String) requestMap.get("nowcity"));
				map.put("country", (String) requestMap.get("nowcountry"));
				intent.putExtra("map", map);
			}
			intent.setClass(this, Activity_City.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.tvEar02:
			intent = new Intent();
			intent.putExtra("trEar02", "Ear02");
			if (!CommonUtils
					.isEmpty((String) requestMap.get("hometownprovice"))) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("provice", (String) requestMap.get("hometownprovice"));
				map.put("city", (String) requestMap.get("hometowncity"));
				map.put("country", (String) requestMap.get("hometowncounty"));

				intent.putExtra("map", map);
			}
			intent.setClass(this, Activity_City.class);
			startActivityForResult(intent, 101);
			break;
		default:
			break;
		}

	}

	/**
	 * 提交个人资料
	 */
	public void startSubmintInfo() {
		String qq = etQQ.getText().toString();
		String nowAddress = etNowAddress.getText().toString();
		String homeAddress = etHomeAddress.getText().toString();
		// Hometown address is checked first, then current address, then the five views in key
		// order. The first empty one shows its message and stops the submit. For the region
		// labels, the shown text is checked rather than the codes in requestMap.
		if (CommonUtils.isEmpty(homeAddress)) {
			CommonUtils.showToast(this, "户籍详细地址不能为空");
			return;
		} else if (CommonUtils.isEmpty(nowAddress)) {
			CommonUtils.showToast(this, "居住详细地址不能为空");
			return;
		} else {
			int[] key = { R.id.etQQ, R.id.tvEar01, R.id.etNowAddress,
					R.id.tvEar02, R.id.etHomeAddress };
			for (int k : key) {
				View vw = findViewById(k);
				// Text is trimmed before the emptiness check, so input of spaces only is rejected.
				String text = vw instanceof TextView ? ((TextView) vw)
						.getText().toString().trim()

				: ((EditText) vw).getText().toString().trim();
				if (CommonUtils.isEmpty(text)) {
					CommonUtils.showToast(this, checkMap.get(k));
					return;
				}
			}
			// 提交
			requestMap.put("qqno", qq);
			requestMap.put("name", ZKBCApplication.getInstance().userInfo
					.getRealname());
			requestMap.put("phonenumber", ZKBCApplication.getInstance().userInfo
					.getPhonenumber());
			requestMap.put("nowaddress", nowAddress);
			requestMap.put("hometownaddress", homeAddress);
			// If offline, the values already put in requestMap stay there and are overwritten on
			// the next tap.
			if (!CommonUtils.isNetLink(this)) {
				CommonUtils.showToast(this, getString(R.string.net_error));
				return;
			}
			DialogUtils.showLoading(this);
			requestMap.put("sessionId", ZKBCApplication.getInstance().userInfo
					.getSessionId());
			// The JSONObject is a copy used only for logging: removing sessionId keeps it out of
			// the log, while requestMap itself still sends it.
			JSONObject params = new JSONObject(requestMap);
			// 日志中不输出会话标识
			params.remove("sessionId");
			CommonUtils.e(TAG, "提交 个人信息时上传的参数：" + params.toString());
			NetWorkRequestManager.sendRequestPost(this, "submitPersonInfo",
					requestMap,
					new MyRequestCallBack() {

						@Override
						public void onSuccess(String response) {
							DialogUtils.dismisLoading();
							CommonUtils
									.showToast(Activity_InputInfo1.this, "提交数据成功");
							// On success the caller gets RESULT_OK and the screen closes. Both
							// failure callbacks only dismiss the dialog, leaving the form as
							// filled in.
							Activity_InputInfo1.this.setResult(RESULT_OK);
							Activity_InputInfo1.this.finish();

						}

						@Override
						public void onFailure(Model_Common response) {
							DialogUtils.dismisLoading();
						}

						@Override
						public void failure() {
							DialogUtils.dismisLoading();
						}
					});
		}
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are told apart by resultCode (1 = current residence, 2 = hometown), not by
		// request code. "pcc" holds province and city codes, plus a county code when the list is
		// longer than two; with exactly two, the county is stored as "" so an earlier county is
		// not resent. Here, codes and label change only when a non-empty "address" is returned.
		if (resultCode == 1) {
			if (!CommonUtils.isEmpty(data.getStringExtra("address"))) {
				String address = data.getStringExtra("address");
				ArrayList<String> strs = data.getStringArrayListExtra("pcc");
				requestMap.put("nowprovice", strs.get(0));
				requestMap.put("nowcity", strs.get(1));
				switch (strs.size()) {
				case 2:
					requestMap.put("nowcountry", "");
					break;
				default:
					requestMap.put("nowcountry", strs.get(2));
					break;
				}
				if (address.length() >= 10) {
					tvEar01.setText(address.substring(0, 10) + "...");
				} else {
					tvEar01.setText(address);
				}
			}
		}

		// Unlike the current-residence branch, the hometown codes are stored even when "address"
		// is empty, and only the label update depends on it; labels of 10 or more characters are
		// cut to 10 plus "...".
		if (resultCode == 2) {

			ArrayList<String> strs = data.getStringArrayListExtra("pcc");
			requestMap.put("hometownprovice", strs.get(0));
			requestMap.put("hometowncity", strs.get(1));
			switch (strs.size()) {
			case 2:
				requestMap.put("hometowncounty", "");
				break;
			default:
				requestMap.put("hometowncounty", strs.get(2));
				break;
			}
			if (!CommonUtils.isEmpty(data.getStringExtra("address"))) {
				String address = data.getStringExtra("address");
				if (address.length() >= 10) {
					tvEar02.setText(address.substring(0, 10) + "...");
				} else {
					tvEar02.setText(address);
				}
			}
		}
	}
}
