/*
 * Shows one borrower's profile. loanId and borrowId are read from the launch intent and posted as
 * loanid and borrowid to the getBorrower endpoint through a shared Volley queue. When the parsed
 * response has statusCode 0, the text views are filled in. Coded fields are turned into text on
 * the way: education codes become level names, and city and province codes go through CityConfig
 * lookups. No network, a request error or a parse failure ends with a toast, while a nonzero
 * status leaves the views as they were.
 */
package com.quavalor.p2papp.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_BorrowerDetail;
import com.quavalor.p2papp.utils.CityConfig;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_BorrowerDetail extends Activity_Base{
	private String loanId,borrowId;
	
	@ViewInject(R.id.tv_userid)
	TextView tv_userid;
	
	@ViewInject(R.id.tv_sex)
	TextView tv_sex;
	
	@ViewInject(R.id.tv_age)
	TextView tv_age;
	
	@ViewInject(R.id.tv_edu)
	TextView tv_edu;
	
	@ViewInject(R.id.tv_mar)
	TextView tv_mar;
	
	@ViewInject(R.id.tv_son)
	TextView tv_son;
	
	@ViewInject(R.id.tv_hometown)
	TextView tv_hometown;
	
	@ViewInject(R.id.tv_add)
	TextView tv_add;
	
	@ViewInject(R.id.tv_add_city)
	TextView tv_add_city;
	
	@ViewInject(R.id.tv_income)
	TextView tv_income;
	
	@ViewInject(R.id.tv_mortgage)
	TextView tv_mortgage;
	
	@ViewInject(R.id.tv_mortgage_car)
	TextView tv_mortgage_car;
	
	@ViewInject(R.id.tv_bmaterial)
	TextView tv_bmaterial;
	
	@ViewInject(R.id.tv_cmaterial)
	TextView tv_cmaterial;
	
	@ViewInject(R.id.tv_dmaterial)
	TextView tv_dmaterial;
	
	@ViewInject(R.id.tv_ematerial)
	TextView tv_ematerial;
	
	@ViewInject(R.id.tv_fmaterial)
	TextView tv_fmaterial;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrowerdetail);
		x.view().inject(this);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setTitleText("借款人详情");
		setTitleBack();
	}

	@Override
	protected void initData() {
		// The launching intent must carry extras holding both keys, because getExtras() returns
		// null when there are none.
		loanId=getIntent().getExtras().getString("loanId");
		borrowId=getIntent().getExtras().getString("borrowId");
		getBorrowerInfo();
	}

	@Override
	protected void initListener() {
		
	}
	
	/*
	 * 获取借款人详情
	 */
	private void getBorrowerInfo() {
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
		} else {
			DialogUtils.showLoading(Activity_BorrowerDetail.this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("loanid",loanId);
			map.put("borrowid",borrowId);
			
			JSONObject params = new JSONObject(map);
			CommonUtils.e("yulu", "获取借款人详情时上传的参数：" + params.toString());
			// Cancels any earlier request tagged with this activity (see setTag below), so only
			// the latest fetch for this screen can still answer.
			VolleyUtil.getQueue(this).cancelAll(this);
			// Volley sends a POST here, because the JSON body passed in is not null.
			JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL + "getBorrower", params, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					DialogUtils.dismisLoading();
					CommonUtils.e("yulu", "获取借款人详情时返回的数据：" + response.toString());
					try {
						Model_BorrowerDetail model=new Gson().fromJson(response.toString(), Model_BorrowerDetail.class);
						// Only status 0 fills the views; any other status shows no message and
						// leaves the layout text in place.
						if(model!=null && model.getStatusCode()==0){
							initDetailView(model);
						}
					} catch (Exception e) {
						CommonUtils.showToast(Activity_BorrowerDetail.this, getString(R.string.net_exception));
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DialogUtils.dismisLoading();
					CommonUtils.showToast(Activity_BorrowerDetail.this, getString(R.string.net_exception));
				}
			});
			request.setTag(this);
			VolleyUtil.getQueue(this).add(request);
		}
	}

	private void initDetailView(Model_BorrowerDetail model) {
		tv_userid.setText(model.getId());
		tv_sex.setText(model.getGender());//性别
		tv_age.setText(model.getAge());//年龄
		String edu=model.getEducation();//学历
		// Codes run from "10" to "90" in steps of 10, so "50", for example, shows 大专; any other
		// value, null included, goes to the view unchanged.
		if("10".equals(edu)){
			edu="小学";
		}else if("20".equals(edu)){
			edu="初中";
		}else if("30".equals(edu)){
			edu="中专";
		}else if("40".equals(edu)){
			edu="高中";
		}else if("50".equals(edu)){
			edu="大专";
		}else if("60".equals(edu)){
			edu="本科";
		}else if("70".equals(edu)){
			edu="硕士";
		}else if("80".equals(edu)){
			edu="博士";
		}else if("90".equals(edu)){
			edu="其他";
		}
		tv_edu.setText(edu);
		tv_mar.setText(model.getMaritalstatus());//婚恋情况
		tv_son.setText(model.getChildstatus());//子女情况
		// City codes go through getCityValue and the hometown code through getProvinceValue, each
		// returning the display text for its code.
		tv_hometown.setText(CityConfig.getCityValue(model.getCorpcity()));//城市
		tv_add.setText(CityConfig.getProvinceValue(model.getHometown()));//家庭所在地
		// The current city is looked up only when it is not empty; otherwise tv_add_city keeps its
		// layout text.
		if (!CommonUtils.isEmpty(model.getNowcity())) {
			tv_add_city.setText(CityConfig.getCityValue(model.getNowcity()));
		}
		// The value is shown as received, with 元 appended.
		tv_income.setText(model.getMonthlyincome()+"元");//月收入
		tv_mortgage.setText(model.getHousestatus());//房产情况
		tv_mortgage_car.setText(model.getCarstatus());//车产情况
		
		tv_bmaterial.setText(model.getBmaterial());
		tv_cmaterial.setText(model.getCmaterial());
		tv_dmaterial.setText(model.getDmaterial());
		tv_ematerial.setText(model.getEmaterial());
		tv_fmaterial.setText(model.getFmaterial());
	}

}
