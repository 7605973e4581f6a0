/*
 * Lists the investment records of one loan in a pull-to-refresh list. initData attaches
 * Adapter_InvestRecord, allows pulling both down and up, and loads once. A pull in either
 * direction repeats the same full request for the "loanId" extra rather than fetching a further
 * page. Each successful reply replaces all rows in the adapter.
 */
package com.quavalor.p2papp.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmezo.application.R;
import com.quavalor.p2papp.adapter.Adapter_InvestRecord;
import com.quavalor.p2papp.model.Model_CommonInvestRecord;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 投资记录
 */
public class Activity_InvestRecord extends Activity_Base implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(R.id.listview)
	PullToRefreshListView listview;

	private Adapter_InvestRecord adapter;

	/**
	 * Replaced by the parsed reply on each successful load.
	 */
	private Model_CommonInvestRecord model = new Model_CommonInvestRecord();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investrecord);
		x.view().inject(this);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		setTitleText("投资记录");
		setTitleBack();
	}

	@Override
	protected void initData() {
		adapter = new Adapter_InvestRecord(this);
		listview.setAdapter(adapter);
		// Mode.BOTH lets both pull directions call getInvestRecord, which sends the identical
		// request each time.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);

		getInvestRecord();
	}

	@Override
	protected void initListener() {
	}

	/**
	 * 获取投资记录
	 */
	private void getInvestRecord() {
		// With no network, no request is sent, so onRefreshComplete is not called for a pull that
		// led here.
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
		} else {
			DialogUtils.showLoading(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("loanid", getIntent().getStringExtra("loanId"));
			JSONObject jsonObject = new JSONObject(map);
			CommonUtils.e("yulu", "获取投资记录时上传的参数：" + jsonObject.toString());

			// Cancels any earlier request tagged with this activity (the tag is set below), so
			// overlapping pulls leave only the newest one running.
			VolleyUtil.getQueue(this).cancelAll(this);
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					CommonUtils.URL + "searchInvestListByLoanid", jsonObject,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							DialogUtils.dismisLoading();
							listview.onRefreshComplete();
							CommonUtils.e("yulu", "获取投资记录时返回的数据："
									+ response.toString());
							try{
								model = new Gson().fromJson(
									response.toString(),
									Model_CommonInvestRecord.class);
							// Old rows are cleared even when the reply has no records, and the
							// adapter is only notified when new rows arrive.
							adapter.deleteData();
							if (model.getInvestList() != null
									&& model.getInvestList().size() > 0) {
								adapter.addData(model.getInvestList());
								adapter.notifyDataSetChanged();
							}
							}catch(Exception e){
								CommonUtils.showToast(Activity_InvestRecord.this, getString(R.string.net_exception));
							}
					
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a transport error, only the loading dialog and the refresh
							// indicator are stopped; the rows already shown stay.
							DialogUtils.dismisLoading();
							listview.onRefreshComplete();
						}

					});
			jsonObjReq.setTag(this);
			VolleyUtil.getQueue(this).add(jsonObjReq);

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getInvestRecord();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getInvestRecord();
	}

}
