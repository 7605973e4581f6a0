/*
 * Shows the signed-in user's points: a header row with the available and frozen totals, links to
 * the rule text and the points shop, and a paged list of point records beneath it. Every load,
 * whether from resume, pull-down or pull-up, goes through getUserScore, whose success starts
 * getScoreList, so the two requests always run in that order and share one loading dialog. pageNo
 * and pulldown are set before each load and read by both callbacks: pulldown 1 clears the list
 * before adding the page, 0 appends it, and a failed append steps pageNo back.
 */
package com.quavalor.p2papp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_CommonIntegrate;
import com.quavalor.p2papp.model.Model_Integrate;
import com.quavalor.p2papp.model.Model_IntegrateOne;
import com.quavalor.p2papp.model.Model_URL;
import com.quavalor.p2papp.service.Service_GetUrl;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.StringUtil;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_Integrate extends Activity_Base implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(R.id.listview)
	PullToRefreshListView listview;

	/**
	 * Holds the record rows; its row 0 is the header, so record i is shown at position i + 1.
	 */
	private Adapter_MyIntegrate adapter;
	private Model_CommonIntegrate model = new Model_CommonIntegrate();
	private Model_IntegrateOne modelOne = new Model_IntegrateOne();
	/**
	 * 1-based page number sent as pageno; reset to 1 for a full reload and advanced by pull-up.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * 1 when the current load replaces the list (resume or pull-down), 0 when it appends the next
	 * page; it also decides whether a failure steps pageNo back.
	 */
	private int pulldown = 0;

	/**
	 * Cached rule text, filled on the first tap of the rule link and reused by later taps.
	 */
	private String strRuleString = null;
	/**
	 * Header totals are kept as the server's strings, start at "0", and are overwritten only by
	 * non-blank values from getUserScore.
	 */
	private String totalIntegrate = "0";
	private String freezeInegrate = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integrate);
		x.view().inject(this);
		initView();
		// initData only wires the list; the first fetch comes from onResume, which Android runs
		// after onCreate.
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the shop, so the totals and list reload
		// from the first page.
		pageNo = 1;
		pulldown = 1;
		getUserScore();
	}

	@Override
	protected void initView() {
		setTitleBack();
		setTitleText("我的积分");
	}

	@Override
	protected void initData() {
		adapter = new Adapter_MyIntegrate();
		listview.setAdapter(adapter);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void initListener() {

	}

	class Adapter_MyIntegrate extends BaseAdapter {

		private ArrayList<Model_Integrate> integrateList;

		public Adapter_MyIntegrate() {
			integrateList = new ArrayList<Model_Integrate>();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Position 0 is the header built from the cached totals; it is rebuilt on every call,
			// so notifyDataSetChanged after a load shows the latest totalIntegrate and
			// freezeInegrate.
			if (position == 0) {
				view = View.inflate(getApplicationContext(), R.layout.item_adapter_integrate_top, null);
				// 可用积分（usedpoints）
				TextView tv_totalAmount = (TextView) view.findViewById(R.id.tv_totalAmount);
				// 冻结积分（freezepoints）
				TextView tv_usingAmount = (TextView) view.findViewById(R.id.tv_usingAmount);
				// 查看积分规则
				TextView tvIntergerRule = (TextView) view.findViewById(R.id.tvIntergerRule);
				tvIntergerRule.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 弹出积分规则dialog
						View view = View.inflate(Activity_Integrate.this, R.layout.dialog_enter, null);
						TextView tvRule = (TextView) view.findViewById(R.id.tv_rule);
						// 获取积分规则文字,拿到直接显示
						if (StringUtil.isBlank(strRuleString)) {
							byte[] b = CommonUtils.getData(Activity_Integrate.this, "intergetRule.txt");
							String str = "";
							try {
								str = new String(b, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							strRuleString = str;
						}
						tvRule.setText(strRuleString);
						Dialog dialog = new Dialog(Activity_Integrate.this, R.style.DialogStyle);
						dialog.setContentView(view);
						dialog.show();
					}
				});
				tv_totalAmount.setText(totalIntegrate);
				tv_usingAmount.setText(freezeInegrate);
				ImageView iv_showMall= (ImageView) view.findViewById(R.id.iv_showMall);
				iv_showMall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Activity_Integrate.this,Activity_IntegrateShop.class);
						// Passes the available total to the shop as an int; returning from the
						// shop runs onResume, which reloads this page.
						intent.putExtra("useIntegrateCount", Integer.valueOf(totalIntegrate));
						startActivityForResult(intent,0);
					}
				});
			} else {
				view = View.inflate(getApplicationContext(), R.layout.item_adapter_integrate, null);
				TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				TextView tv_amount = (TextView) view.findViewById(R.id.tv_amount);
				TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
				// Records are offset by one for the header: with 3 records getCount is 4, and
				// position 2 shows record index 1.
				String type = integrateList.get(position - 1).getPointsname();
				// Names longer than 10 characters are cut to their first 10 plus "...", so a
				// 14-character name is shown as 13 characters.
				if (type.length() > 10) {
					type = type.substring(0, 10) + "...";
				}
				tv_type.setText(type);
				tv_time.setText(integrateList.get(position - 1).getTime());
				tv_amount.setText(integrateList.get(position - 1).getPoints());
				tv_status.setText(integrateList.get(position - 1).getStatus());
			}
			return view;
		}

		/**
		 * Appends a page and ignores a null list; the caller must still call notifyDataSetChanged.
		 */
		public void addData(ArrayList<Model_Integrate> list) {
			if (list != null) {
				integrateList.addAll(list);
			}
		}

		public void deleteData() {
			if (integrateList != null) {
				integrateList.clear();
			}
		}

		@Override
		public int getCount() {
			// The extra row is the header, so even an empty list still shows the totals.
			return integrateList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * First of the two chained requests: fetches the point totals and, on success, starts
	 * getScoreList, which is what closes the loading dialog.
	 */
	private void getUserScore() {
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
			listview.onRefreshComplete();
			// With no network, an append rolls pageNo back to the page already shown; a reload
			// keeps 1.
			if (pulldown == 0) pageNo--;
			return;
		}
		DialogUtils.showLoading(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
		final JSONObject params = new JSONObject(map);
		// 日志中不输出sessionId
		JSONObject logParams = new JSONObject(map);
		logParams.remove("sessionId");
		CommonUtils.e("yulu", "获取我的积分列表1时上传的参数：" + logParams.toString());
		// Cancels any request tagged with this activity so an earlier pull cannot deliver after
		// this one; setTag below makes this request cancellable the same way.
		VolleyUtil.getQueue(this).cancelAll(this);
		JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL + "getUserScore", params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				CommonUtils.e("yulu", "获取我的积分列表1时返回的数据：" + response.toString());
				// The list request starts before the totals are parsed; the header shows the new
				// totals once that response calls notifyDataSetChanged, and the loading dialog
				// stays open until then.
				getScoreList();
				try {
					modelOne = new Gson().fromJson(response.toString(), Model_IntegrateOne.class);
					// Totals change only on statusCode 0; a parse failure shows a toast, but the
					// list request is already under way.
					if (modelOne.getStatusCode() == 0) {
						if (StringUtil.isNotBlank(modelOne.getUsedpoints())) {
							totalIntegrate = modelOne.getUsedpoints();
						}
						if (StringUtil.isNotBlank(modelOne.getFreezepoints())) {
							freezeInegrate = modelOne.getFreezepoints();
						}
					}
				} catch (Exception e) {
					CommonUtils.showToast(Activity_Integrate.this, getString(R.string.net_exception));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogUtils.dismisLoading();
				listview.onRefreshComplete();
				if (pulldown == 0) pageNo--;
			}
		});
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}

	/**
	 * Second request: fetches page pageNo of pageSize records and replaces or appends rows
	 * according to pulldown.
	 */
	private void getScoreList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
		map.put("pageno", String.valueOf(pageNo));
		map.put("pagesize", String.valueOf(pageSize));
		final JSONObject params = new JSONObject(map);
		// 日志中不输出sessionId
		JSONObject logParams = new JSONObject(map);
		logParams.remove("sessionId");
		CommonUtils.e("yulu", "获取我的积分列表2时上传的参数：" + logParams.toString());
		// Cancels older requests tagged with this activity; the getUserScore request that led here
		// has already delivered its response.
		VolleyUtil.getQueue(this).cancelAll(this);
		JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL + "getScoreList", params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				DialogUtils.dismisLoading();
				listview.onRefreshComplete();
				CommonUtils.e("yulu", "获取我的积分列表2时返回的数据：" + response.toString());
				try {
					model = new Gson().fromJson(response.toString(), Model_CommonIntegrate.class);

					// Old rows are cleared only after a successful response, so a failed reload
					// keeps the previous list on screen.
					if (pulldown == 1) {
						adapter.deleteData();
					}
					// An empty page adds nothing but still triggers a refresh, which also redraws
					// the header totals.
					if (model.getScoreList() != null && model.getScoreList().size() > 0) {
						adapter.addData(model.getScoreList());
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					CommonUtils.showToast(Activity_Integrate.this, getString(R.string.net_exception));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogUtils.dismisLoading();
				listview.onRefreshComplete();
				// Same rollback as in getUserScore: after a failed pull-up from page 2 to 3,
				// pageNo returns to 2.
				if (pulldown == 0) pageNo--;
			}
		});
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		pulldown = 1;
		getUserScore();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A load that fails or finds no network steps pageNo back; one that returns no rows keeps
		// it, so the next pull-up asks for the page after it.
		pageNo++;
		pulldown = 0;
		getUserScore();
	}

	/**
	 * 获取积分规则的链接请求
	 */
	public void getUrlRequest(String typestr) {
		// Asks Service_GetUrl for the rule link and, on success, opens its protocol URL in
		// Activity_ThirdWeb under the rules title; on failure it only shows a toast.
		Service_GetUrl.getUrlRequest(this, typestr, new Service_GetUrl.UrlCallBack() {

			@Override
			public void onSuccess(Model_URL model) {
				Intent intent = new Intent(Activity_Integrate.this, Activity_ThirdWeb.class);
				intent.putExtra("url", model.getProtocolUrl());
				intent.putExtra("titlename", "积分规则");
				startActivity(intent);
			}

			@Override
			public void onFailure() {
				CommonUtils.showToast(Activity_Integrate.this, "获取积分规则异常");
			}
		});
	}

}
