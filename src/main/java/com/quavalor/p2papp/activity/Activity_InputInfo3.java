/*
 * Collects a user's financial details (income, pay type and pay day, housing, car and securities)
 * through spinners and text fields, prefills them from the server, checks them on submit and posts
 * them back. onCreate sets the layout, binds the view fields, then runs initView, initData and
 * initListener in that order. initView starts the fetch, initData fills the spinner adapters and
 * initListener attaches the selection listeners. All of them share requestMap: spinner listeners
 * write option codes into it and clear entries whose rows they hide, onClick adds the typed
 * values, and startSubmintInfo adds the session id and sends the whole map. The fetched values are
 * turned back into spinner positions by showInfo.
 */
package com.quavalor.p2papp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_GetFinancialInfo;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One form screen whose hidden and visible rows follow the current spinner choices, so only the
 * fields that apply are checked and sent.
 */
public class Activity_InputInfo3 extends Activity_Base {
	@ViewInject(R.id.spinnerSalary)
	private Spinner spinnerSalary;
	@ViewInject(R.id.spinnerSalaryDay)
	private Spinner spinnerSalaryDay;
	@ViewInject(R.id.spinnerCar)
	private Spinner spinnerCar;
	@ViewInject(R.id.spinnerBond)
	private Spinner spinnerBond;
	@ViewInject(R.id.spinnerCarMoney)
	private Spinner spinnerCarMoney;
	@ViewInject(R.id.spinnerHouse)
	private Spinner spinnerHouse;
	/**
	 * The order of each option array matters because spinner positions are sent as codes.
	 * strSalaryDay starts with 31 empty slots and is filled with "1" to "31" in initData.
	 */
	private String[] strSalary = { "打卡", "现金" }, strSalaryDay = new String[31], strHouse = { "无房", "有房无贷款",
			"有房有贷款" }, strCar = { "无	", "有" }, strCarMoney = { "30万以上且有贷", "30万以下且有贷", "30万以上且无贷款",
			"30万以下且无贷款" }, strBond = { "无证券", "有证券" };
	/**
	 * Character limits for typed numbers, counted on the raw string including any decimal point.
	 * House area allows 8 characters and loan amounts and securities value allow 10, so "12345.67"
	 * passes for area but "123456.78" (9 characters) does not.
	 */
	private int intputNumContraint1 = 8, intputNumContraint2 = 10;
	private static final String TAG = "Activity_InputInfo3";

	@ViewInject(R.id.et_personalFinanInfo_monthlyIncome)
	private EditText et_monthlyIncome;
	@ViewInject(R.id.et_personalFinanInfo_houseSquare)
	private EditText et_personalFinanInfo_houseSquare;
	@ViewInject(R.id.et_personalFinanInfo_carBrand)
	private EditText et_personalFinanInfo_carBrand;
	@ViewInject(R.id.et_personalFinanInfo_bondValue)
	private EditText et_personalFinanInfo_bondValue;
	@ViewInject(R.id.et_personalFinanInfo_monthHouse)
	private EditText et_personalFinanInfo_monthHouse;
	@ViewInject(R.id.et_personalFinanInfo_monthCar)
	private EditText et_personalFinanInfo_monthCar;
	@ViewInject(R.id.ll_bond)
	private LinearLayout ll_bond;
	@ViewInject(R.id.ll_carMonthMoney)
	private LinearLayout ll_carMonthMoney;
	@ViewInject(R.id.ll_houseMonthMoney)
	private LinearLayout ll_houseMonthMoney;
	@ViewInject(R.id.ll_carMoney)
	private LinearLayout ll_carMoney;
	@ViewInject(R.id.ll_carType)
	private LinearLayout ll_carType;
	@ViewInject(R.id.ll_houseSquare)
	private LinearLayout ll_houseSquare;

	@ViewInject(R.id.btnSubmit)
	private Button btnSubmit;

	// 提交的数据
	Map<String, String> requestMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the view fields are bound on the next line, and binding
		// must happen before the init methods touch any view.
		setContentView(R.layout.activity_inputinfo3);
		x.view().inject(this);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		setTitleText("财务信息");
		setTitleBack();
		// The fetch only starts here. Its response is delivered on the main thread after onCreate
		// returns, so initData has already attached the adapters that showInfo selects from.
		getFinancialInfo();
	}

	@Override
	protected void initData() {
		// 发薪日
		for (int i = 0; i < strSalaryDay.length; i++) {
			// Index i holds day i + 1, so position 0 is "1" and position 30 is "31". The payday
			// listener and showInfo rely on this offset of one.
			strSalaryDay[i] = (i + 1) + "";
		}

		// 发薪方式
		ArrayAdapter<String> aaSalary = new ArrayAdapter<String>(this, R.layout.spinner_persondata, strSalary);
		ArrayAdapter<String> aaSalaryDay = new ArrayAdapter<String>(this, R.layout.spinner_persondata, strSalaryDay);
		aaSalary.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		aaSalaryDay.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSalary.setAdapter(aaSalary);
		spinnerSalaryDay.setAdapter(aaSalaryDay);

		// 住房信息
		ArrayAdapter<String> aaHouse = new ArrayAdapter<String>(this, R.layout.spinner_persondata, strHouse);
		aaHouse.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerHouse = (Spinner) findViewById(R.id.spinnerHouse);
		spinnerHouse.setAdapter(aaHouse);

		// 车产状况
		ArrayAdapter<String> aaCar = new ArrayAdapter<String>(this, R.layout.spinner_persondata, strCar);
		aaCar.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCar = (Spinner) findViewById(R.id.spinnerCar);
		spinnerCar.setAdapter(aaCar);

		// 证券
		ArrayAdapter<String> aaBond = new ArrayAdapter<String>(this, R.layout.spinner_persondata, strBond);
		aaBond.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerBond.setAdapter(aaBond);

		// 车产价值
		ArrayAdapter<String> aaCarMoney = new ArrayAdapter<String>(this, R.layout.spinner_persondata, strCarMoney);
		aaCarMoney.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCarMoney = (Spinner) findViewById(R.id.spinnerCarMoney);
		spinnerCarMoney.setAdapter(aaCarMoney);

	}

	@Override
	protected void initListener() {
		initSpinners();
	}

	private void initSpinners() {
		// The position itself is the bondstatus code: 0 means no securities, 1 means has
		// securities. Choosing 0 also blanks bondvalue and hides its row.
		spinnerBond.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				requestMap.put("bondstatus", position + "");
				if (position == 0) {// 无证券
					requestMap.put("bondvalue", "");
					ll_bond.setVisibility(View.GONE);
				} else {// 有证券
					ll_bond.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinnerSalary.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 (card) is sent as "1" and position 1 (cash) as "2", the same codes
				// showInfo subtracts 1 from.
				requestMap.put("paytype", (position + 1) + "");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinnerSalaryDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				requestMap.put("payday", (position + 1) + "");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinnerCar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 (no car) clears brand, value and loan and hides their rows.
				requestMap.put("carstatus", position + "");
				if (position == 0) {// 无车产
					requestMap.put("carbrand", null);
					requestMap.put("carvalue", null);
					requestMap.put("monthlycarloan", null);
					ll_carMoney.setVisibility(View.GONE);
					ll_carType.setVisibility(View.GONE);
				} else {// 有汽车
					// The carMoney listener fires only when its choice changes, so the value it
					// shows is taken again here.
					requestMap.put("carvalue", (spinnerCarMoney.getSelectedItemPosition() + 1) + "");
					ll_carMoney.setVisibility(View.VISIBLE);
					ll_carType.setVisibility(View.VISIBLE);
				}
				// The monthly-loan row shows only for a car whose value is a loan option.
				ll_carMonthMoney.setVisibility(position == 1 && spinnerCarMoney.getSelectedItemPosition() < 2 ? View.VISIBLE
						: View.GONE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinnerCarMoney.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position + 1 gives codes 1 to 4. Codes 1 and 2 are the loan cases that showInfo
				// and onClick test for.
				requestMap.put("carvalue", (position + 1) + "");
				if (position == 0 || position == 1) {// 有贷款
					ll_carMonthMoney.setVisibility(View.VISIBLE);
				} else {
					requestMap.put("monthlycarloan", null);
					ll_carMonthMoney.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinnerHouse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Codes are 1 no house, 2 house without loan, 3 house with loan. Each branch
				// clears the map entries whose rows it hides, so stale values from an earlier
				// choice are not sent.
				requestMap.put("housestatus", (position + 1) + "");
				if (position == 2) {// 有房有贷款
					ll_houseSquare.setVisibility(View.VISIBLE);
					ll_houseMonthMoney.setVisibility(View.VISIBLE);
				} else if (position == 1) {// 有房无贷款
					requestMap.put("monthlyhouseloan", null);
					ll_houseSquare.setVisibility(View.VISIBLE);
					ll_houseMonthMoney.setVisibility(View.GONE);
				} else {
					requestMap.put("housingarea", null);
					requestMap.put("monthlyhouseloan", null);
					ll_houseSquare.setVisibility(View.GONE);
					ll_houseMonthMoney.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 获取用户的财务信息
	 */
	public void getFinancialInfo() {
		// Without a network the method shows a toast and returns before any loading dialog is
		// opened.
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
			return;
		}
		DialogUtils.showLoading(this);

		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
		JSONObject params = new JSONObject(map);
		// Only the key names are logged, so the session id value stays out of the log.
		CommonUtils.e(TAG, "获取用户财务信息时上传的参数：" + map.keySet());
		RequestQueue queue = VolleyUtil.getQueue(this);
		// Requests are tagged with this activity, and both fetch and submit use the same tag.
		// Starting either one drops any still-pending request of this screen.
		queue.cancelAll(this);
		JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL + "getFinancialInfo", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						DialogUtils.dismisLoading();
						CommonUtils.e(TAG, "获取个人财务信息时返回的数据：" + arg0.toString());
						// showInfo runs inside this try, so a malformed number in the response,
						// which makes Integer.valueOf throw, ends in the same exception toast as a
						// parse failure.
						try {
							Model_GetFinancialInfo model = new Gson()
									.fromJson(arg0.toString(), Model_GetFinancialInfo.class);
							showInfo(model);
						} catch (Exception e) {// 返回数据异常
							CommonUtils.showToast(Activity_InputInfo3.this, getString(R.string.net_exception));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network error the dialog is closed and the form stays blank, with
						// no message shown.
						DialogUtils.dismisLoading();
					}
				});
		request.setTag(this);
		queue.add(request);
	}

	/**
	 * 显示已获取到的数据
	 * 
	 * @param model
	 */
	private void showInfo(Model_GetFinancialInfo model) {
		// Converts stored codes back to spinner positions. For example, payday "15" selects
		// position 14 and housestatus "3" selects position 2, while carstatus and bondstatus are
		// already positions. The selections in turn let the spinner listeners rewrite the matching
		// codes in requestMap.
		String mon = model.getMonthlyincome();
		if (mon != null) {
			et_monthlyIncome.setText(mon);
		}

		String payday = model.getPayday();
		if (payday != null) {
			// Integer.valueOf throws NumberFormatException on a non-numeric value, which is caught
			// in onResponse.
			spinnerSalaryDay.setSelection(Integer.valueOf(payday) - 1);
			requestMap.put("payday", model.getPayday());
		}

		String paytype = model.getPaytype();
		if (paytype != null) {
			spinnerSalary.setSelection(Integer.valueOf(paytype) - 1);
		}

		String housestatus = model.getHousestatus();
		if (housestatus != null) {
			spinnerHouse.setSelection(Integer.valueOf(housestatus) - 1);
			switch (Integer.valueOf(housestatus)) {
			case 2:// 有房无贷款
				et_personalFinanInfo_houseSquare.setVisibility(View.VISIBLE);
				et_personalFinanInfo_houseSquare.setText(model.getHousingarea());
				break;
			case 3:// 有房有贷款
				et_personalFinanInfo_houseSquare.setVisibility(View.VISIBLE);
				et_personalFinanInfo_houseSquare.setText(model.getHousingarea());
				et_personalFinanInfo_monthHouse.setVisibility(View.VISIBLE);
				et_personalFinanInfo_monthHouse.setText(model.getMonthlyhouseloan());
				break;
			}
		}

		String carstatus = model.getCarstatus();
		// Car and securities status use an emptiness check, while the fields above only check for
		// null.
		if (!CommonUtils.isEmpty(carstatus)) {
			spinnerCar.setSelection(Integer.valueOf(carstatus));
			switch (Integer.valueOf(carstatus)) {
			case 1:// 有车
				et_personalFinanInfo_carBrand.setVisibility(View.VISIBLE);
				et_personalFinanInfo_carBrand.setText(model.getCarbrand());
				// A missing carvalue makes Integer.valueOf(null) throw NumberFormatException,
				// which the caller's try catches.
				spinnerCarMoney.setSelection(Integer.valueOf(model.getCarvalue()) - 1);

				// 车辆有贷款时需要填写月供
				switch (Integer.valueOf(model.getCarvalue())) {
				case 1:// 30万以上且有贷
				case 2:// 30万以下且有贷
					et_personalFinanInfo_monthCar.setVisibility(View.VISIBLE);
					et_personalFinanInfo_monthCar.setText(model.getMonthlycarloan());
					break;
				}
				break;
			}
		}

		String bondstatus = model.getBondstatus();
		if (!CommonUtils.isEmpty(bondstatus)) {// 获取用户证券信息
			spinnerBond.setSelection(Integer.valueOf(bondstatus));
			if (Integer.valueOf(bondstatus) == 1) {// 有证券
				et_personalFinanInfo_bondValue.setVisibility(View.VISIBLE);
				et_personalFinanInfo_bondValue.setText(model.getBondvalue());
			}
		}
	}

	@Event({ R.id.btnSubmit })
	private void onClick(View v) {
		// The checks run in order: empty, money format, greater than zero, at most 10 characters.
		// For example, "0.00" fails the third check and "12345678901" (11 characters) fails the
		// fourth.
		String mon = et_monthlyIncome.getText().toString().trim();
		if (CommonUtils.isEmpty(mon)) {
			CommonUtils.showToast(this, "月收入不能为空");
		} else if (!CommonUtils.isMoneyVerify(mon)) {
			CommonUtils.showToast(this, "月收入金额输入不合法");
		} else if (Double.parseDouble(mon) <= 0) {
			CommonUtils.showToast(this, "月收入必须大于0");
		} else if (mon.length() > 10) {
			CommonUtils.showToast(this, "月收入输入不能大于10位");
		} else {// 收入一切ok
			requestMap.put("monthlyincome", mon);
			// Some failures return at once, while missing required amounts only set isNext to
			// false. In those cases the later sections are still checked and can show their own
			// toasts, and the form is submitted only if isNext stays true.
			boolean isNext = true;
			if (!CommonUtils.isEmpty(requestMap.get("housestatus"))) {// 住房信息
				// Code 1 (no house) needs no typed data, so no case handles it.
				switch (Integer.valueOf(requestMap.get("housestatus"))) {
				case 2:// 有房无贷款
					String square = et_personalFinanInfo_houseSquare.getText().toString();
					if (!CommonUtils.isEmpty(square)) {// 获取有房无贷款的面积
						if (!CommonUtils.isMoneyVerify(square)) {
							CommonUtils.showToast(this, "房屋面积输入不合法");
							return;
						} else if (Double.parseDouble(square) <= 0) {
							CommonUtils.showToast(this, "房屋面积必须大于0");
							return;
						} else if (square.length() > intputNumContraint1) {
							CommonUtils.showToast(this, "房屋面积不能大于" + intputNumContraint1 + "位");
							return;
						} else {
							// 上传房屋面积
							requestMap.put("housingarea", square);
							requestMap.put("housingarea", square);
						}
					} else {
						// Unlike a malformed area, an empty area does not stop the remaining
						// checks.
						isNext = false;
						CommonUtils.showToast(this, "请输入房屋面积数据");
					}
					break;
				case 3:// 有房有贷款
					String square2 = et_personalFinanInfo_houseSquare.getText().toString();
					String month2 = et_personalFinanInfo_monthHouse.getText().toString();
					if (!CommonUtils.isEmpty(square2)) {// 获取有房有贷款的面积
						if (!CommonUtils.isMoneyVerify(square2)) {
							CommonUtils.showToast(this, "房屋面积输入不合法");
							return;
						} else if (Double.parseDouble(square2) <= 0) {
							CommonUtils.showToast(this, "房屋面积必须大于0");
							return;
						} else if (square2.length() > intputNumContraint1) {
							CommonUtils.showToast(this, "房屋面积不能大于" + intputNumContraint1 + "位");
							return;
						} else {
							// 上传房屋面积
							requestMap.put("housingarea", square2);
							// 获取月供
							if (!CommonUtils.isEmpty(month2)) {
								if (!CommonUtils.isMoneyVerify(month2)) {
									CommonUtils.showToast(this, "月供金额输入不合法");
									return;
								} else if (Double.parseDouble(month2) <= 0) {
									CommonUtils.showToast(this, "房屋月供必须大于0");
									return;
								} else if (month2.length() > intputNumContraint2) {
									CommonUtils.showToast(this, "房屋月供不能大于" + intputNumContraint2 + "位");
									return;
								} else {
									// 上传数据
									requestMap.put("monthlyhouseloan", month2);
								}
							} else {
								isNext = false;
								CommonUtils.showToast(this, "请输入房屋月供数据");
							}
						}
					} else {
						CommonUtils.showToast(this, "请输入房屋面积数据");
						return;
					}
					break;
				}

				// carstatus comes from the car spinner listener as "0" or "1". Only 1 (has a car)
				// requires a brand.
				switch (Integer.valueOf(requestMap.get("carstatus"))) {
				case 1:// 有车
					String brand = et_personalFinanInfo_carBrand.getText().toString();
					if (!CommonUtils.isEmpty(brand)) {
						requestMap.put("carbrand", brand);
						// carvalue is read from the map, which the car listener refreshes on every
						// car selection. Codes 3 and 4 (no loan) need no monthly amount.
						switch (Integer.valueOf(requestMap.get("carvalue"))) {
						case 1:// 30万以上且有贷
						case 2:// 30万以下且有贷
							String monthCar = et_personalFinanInfo_monthCar.getText().toString();
							if (!CommonUtils.isEmpty(monthCar)) {
								if (!CommonUtils.isMoneyVerify(monthCar)) {
									CommonUtils.showToast(this, "车贷月供金额输入不合法");
									return;
								} else if (Double.parseDouble(monthCar) <= 0) {
									CommonUtils.showToast(this, "车贷月供必须大于0");
									return;
								} else if (monthCar.length() > intputNumContraint2) {
									CommonUtils.showToast(this, "车贷月供不能大于" + intputNumContraint2 + "位");
									return;
								} else {
									// 上传数据
									requestMap.put("monthlycarloan", monthCar);
								}
							} else {
								isNext = false;
								CommonUtils.showToast(this, "请输入汽车月供数据");
							}
							break;
						}
					} else {// 未填写车辆品牌
						CommonUtils.showToast(this, "请输入汽车品牌数据");
						return;
					}
					break;
				}

				// bondstatus 1 requires a securities value that follows the same format, positive
				// and 10-character rules as the loans.
				switch (Integer.valueOf(requestMap.get("bondstatus"))) {
				case 1:// 有证券
					String bondValue = et_personalFinanInfo_bondValue.getText().toString();
					if (!CommonUtils.isEmpty(bondValue)) {
						if (!CommonUtils.isMoneyVerify(bondValue)) {
							CommonUtils.showToast(this, "证券价值输入不合法");
							return;
						} else if (Double.parseDouble(bondValue) <= 0) {
							CommonUtils.showToast(this, "证券价值必须大于0");
							return;
						} else if (bondValue.length() > intputNumContraint2) {
							CommonUtils.showToast(this, "证券价值不能大于" + intputNumContraint2 + "位");
							return;
						} else {
							// 上传证券价值数据
							requestMap.put("bondvalue", bondValue);
						}
					} else {
						isNext = false;
						CommonUtils.showToast(this, "请输入证券价值数据");
					}
					break;
				}

				// Reached only when no check returned early and no required amount was missing.
				if (isNext) {// 接下去操作
					startSubmintInfo();
				}
			}
		}
	}

	/**
	 * 提交输入的数据
	 */
	public void startSubmintInfo() {
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
			return;
		}
		DialogUtils.showLoading(this);

		// The session id is written into requestMap itself, so it stays in the map for any later
		// submit from this screen.
		requestMap.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
		JSONObject params = new JSONObject(requestMap);
		// 日志中不输出会话标识
		Map<String, String> logMap = new HashMap<String, String>(requestMap);
		logMap.remove("sessionId");
		CommonUtils.e(TAG, "提交 财务信息时上传的参数：" + new JSONObject(logMap).toString());
		RequestQueue queue = VolleyUtil.getQueue(this);
		queue.cancelAll(this);
		JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL + "submitFinancialInfo", params,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject arg0) {
						DialogUtils.dismisLoading();
						CommonUtils.e(TAG, "提交财务信息时返回的数据：" + arg0.toString());
						try {
							Model_Common model = new Gson().fromJson(arg0.toString(), Model_Common.class);
							// Only status code 0 counts as success. Any other code closes the
							// dialog and leaves the screen open with no message.
							if (model.getStatusCode() == 0) {
								CommonUtils.showToast(Activity_InputInfo3.this, "提交数据成功");
								// RESULT_OK tells the starting activity that the data was saved
								// before this screen closes.
								setResult(RESULT_OK);
								finish();
							}
						} catch (Exception e) {// 返回数据异常
							CommonUtils.showToast(Activity_InputInfo3.this, getString(R.string.net_exception));
						}
					};
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A failed submit only closes the dialog, so the user can press submit
						// again.
						DialogUtils.dismisLoading();
					}
				});
		request.setTag(this);
		queue.add(request);
	}
}
