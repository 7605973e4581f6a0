/*
 * Loads the enterprise loan details for the "loanId" extra and shows them with a row of tappable
 * thumbnails. onCreate injects the views and calls initView, which starts the Volley request. Its
 * success callback parses the JSON with Gson into Model_Enterprise and passes it to
 * initEnterpriseView, which adds one image view per picture and fills the text fields. The request
 * is tagged with the activity, so starting a new load cancels any earlier pending one from this
 * page.
 */
package com.quavalor.p2papp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_Enterprise;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.VolleyUtil;
import com.quavalor.p2papp.view.View_myUrlImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_EnterpriseDetail extends Activity_Base {

	@ViewInject(R.id.detail_prodes)
	private TextView detail_prodes;
	@ViewInject(R.id.detail_money_fun)
	private TextView detail_money_fun;
	@ViewInject(R.id.detail_money_source)
	private TextView detail_money_source;
	@ViewInject(R.id.detail_com_background)
	private TextView detail_com_background;
	@ViewInject(R.id.detail_business_range)
	private TextView detail_business_range;
	@ViewInject(R.id.business_situation)
	private TextView business_situation;
	@ViewInject(R.id.detail_gurantee_group)
	private TextView detail_gurantee_group;
	@ViewInject(R.id.guranteegroup_des)
	private TextView guranteegroup_des;
	@ViewInject(R.id.detail_guarantee_view)
	private TextView detail_guarantee_view;
	@ViewInject(R.id.detail_thing_des)
	private TextView detail_thing_des;
	@ViewInject(R.id.detail_control_measure)
	private TextView detail_control_measure;
	/**
	 * Looked up manually in initView rather than injected; it is hidden when there are no
	 * pictures.
	 */
	private TextView tv_tip_pic;
	
	@ViewInject(R.id.comImages)
	private LinearLayout comImages;

	private Model_Enterprise model = new Model_Enterprise();
	/**
	 * Width and height in pixels for every thumbnail, passed straight to LayoutParams.
	 */
	private int imgWidth = 150;
	private int imgHeight = 150;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprisedetail);
		x.view().inject(this);
		initView();
	}

	@Override
	protected void initView() {
		setTitleText("借款明细");
		setTitleBack();
		// Must be found before the request starts, because the response path may hide it.
		tv_tip_pic = (TextView)findViewById(R.id.tv_tip_pic);
		getBorrowerInfo(); // 获取借款信息

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {
	}

	/**
	 * volley标准请求
	 */
	private void getBorrowerInfo() {
		// Without a network connection it shows a toast and returns before the loading dialog
		// appears, so nothing needs dismissing.
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
			return;
		}
		DialogUtils.showLoading(this);
		Map<String, String> map = new HashMap<>();
		map.put("loanid", getIntent().getStringExtra("loanId"));
		JSONObject jsonObj = new JSONObject(map);

		CommonUtils.e("devtag", "获取企业借款详情时上传的参数：" + jsonObj.toString());

		// 取消本页面之前未完成的请求
		VolleyUtil.getQueue(this).cancelAll(this);
		// Passing a JSON body makes Volley send a POST; cancelAll(this) matches the setTag(this)
		// below, so only this page's requests are dropped.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				CommonUtils.URL + "getLoanForENT", jsonObj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						DialogUtils.dismisLoading();
						CommonUtils.e("devtag", "获取企业借款详情时返回的数据："
								+ response.toString());
						// Replaces the model field; initEnterpriseView reads that field rather
						// than its parameter.
						model = new Gson().fromJson(response.toString(),
								Model_Enterprise.class);
						if (model != null) {
							initEnterpriseView(model); // 显示借款详情
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors only dismiss the loading dialog, leaving all fields empty.
						DialogUtils.dismisLoading();
					}
				});
		jsonObjectRequest.setTag(this);
		VolleyUtil.getQueue(this).add(jsonObjectRequest);
	}

	/**
	 * 根据网络请求的借款信息动态添加图片控件并显示借款详情
	 * 
	 */
	protected void initEnterpriseView(Model_Enterprise enterprise) {

		// 创建显示图片的控件，设置宽高为固定值
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
		// All thumbnails share this one params object, each with a 10 px left margin.
		params.leftMargin = 10;

		// A null or empty picture list adds no images and hides the picture tip.
		if (model.getEntpicList() != null && model.getEntpicList().size() > 0) {
			for (int i = 0; i < model.getEntpicList().size(); i++) {
				View_myUrlImageView imageView = new View_myUrlImageView(this);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				imageView.setUrl(model.getEntpicList().get(i).getEntpic());
				comImages.addView(imageView);
				// Copied to a final so the click listener opens the picture at this index.
				final int j = i;
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!CommonUtils.isEmpty(model.getEntpicList().get(j).getEntpic())) {
							// The full-size path comes from replacing "140px" with "prototype",
							// e.g. ".../140px/a.jpg" becomes ".../prototype/a.jpg".
							String bmPath = model.getEntpicList().get(j).getEntpic().replace("140px", "prototype");
							Intent intent = new Intent(Activity_EnterpriseDetail.this,
									Activity_BigImageView.class);
							intent.putExtra("uri", bmPath);
							startActivity(intent);
						}
					}
				});
			}
		}else {
			tv_tip_pic.setVisibility(View.GONE);
		}

		// The text fields are filled directly from the parsed model strings.
		detail_prodes.setText(model.getLoandescr());
		this.detail_money_fun.setText(model.getUse());
		this.detail_money_source.setText(model.getRepayfrom());
		this.detail_com_background.setText(model.getEntdescr());
		this.detail_business_range.setText(model.getEntscope());
		this.business_situation.setText(model.getEntstatus());
		this.detail_gurantee_group.setText(model.getAssurename());
		this.guranteegroup_des.setText(model.getAssuredescr());
		this.detail_guarantee_view.setText(model.getAssureopinion());
		this.detail_thing_des.setText(model.getPawndescr());
		this.detail_control_measure.setText(model.getRiskmeasures());
	}

}
