/*
 * Shows the points shop as a pull-to-refresh grid of goods, paged by pageNo and pageSize like the
 * points list. The available point count arrives as an intent extra and is handed to the adapter
 * with each non-empty page. Every load goes through getShopList, where pulldown decides whether a
 * successful page replaces or extends the grid and whether a failed one steps pageNo back.
 */
package com.quavalor.p2papp.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lanmezo.application.R;
import com.quavalor.p2papp.adapter.Adapter_IntegrateShop;
import com.quavalor.p2papp.model.Model_CommonIntegrateShop;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 积分商城
 */
public class Activity_IntegrateShop extends Activity_Base implements PullToRefreshBase.OnRefreshListener2<GridView>{

	@ViewInject(R.id.gridview)
	PullToRefreshGridView gridview;
	
	private Adapter_IntegrateShop adapter;
	private Model_CommonIntegrateShop model  = new Model_CommonIntegrateShop();
	private int pulldown = 0;
	/**
	 * Available points taken from the useIntegrateCount extra; 0 when the extra is absent.
	 */
	private int useIntegrateCount = 0;
	private int pageNo = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integrateshop);
		x.view().inject(this);
		initView();
		initData();
		initListener();
	}
	@Override
	protected void initView() {
		setTitleBack();
		setTitleText("积分商城");
	}
	
	@Override
	protected void initData() {
		useIntegrateCount = getIntent().getIntExtra("useIntegrateCount", 0);
		adapter = new Adapter_IntegrateShop(this);
		gridview.setAdapter(adapter);
		gridview.setMode(PullToRefreshBase.Mode.BOTH);
		gridview.setOnRefreshListener(this);
		// The first page is loaded here as soon as the grid is wired.
		getShopList();
	}

	@Override
	protected void initListener() {
		
	}

	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Reload from page 1; the old goods are cleared only when the response arrives.
		pageNo = 1;
		pulldown = 1;
		getShopList();
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// A load that fails or finds no network steps pageNo back (see getShopList); an empty page
		// leaves it incremented.
		pageNo++;
		pulldown = 0;
		getShopList();
	}
	/**
	 * 获取商品列表
	 */
	private void getShopList() {
		// With no network, a pull-up rolls pageNo back (3 returns to 2) and the grid keeps its
		// rows.
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
			gridview.onRefreshComplete();
			if (pulldown == 0) pageNo--;
			return;
		}
		DialogUtils.showLoading(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
		map.put("pageno", String.valueOf(pageNo));
		map.put("pagesize", String.valueOf(pageSize));
		final JSONObject params = new JSONObject(map);
		// 日志中不输出sessionId
		JSONObject logParams = new JSONObject(map);
		logParams.remove("sessionId");
		CommonUtils.e("yulu", "获取商品列表时上传的参数：" + logParams.toString());
		// Cancels earlier requests tagged with this activity so a late response cannot mix with
		// this page.
		VolleyUtil.getQueue(this).cancelAll(this);
		JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL + "getScoreGoodsList", params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				DialogUtils.dismisLoading();
				gridview.onRefreshComplete();
				CommonUtils.e("yulu", "获取商品列表时返回的数据：" + response.toString());
				try {
					model = new Gson().fromJson(response.toString(), Model_CommonIntegrateShop.class);

					if (pulldown == 1) {
						adapter.deleteData();
					}
					if (model.getScoreGoodsList() != null && model.getScoreGoodsList().size() > 0) {
						adapter.addData(model.getScoreGoodsList());
						// The available count is set only when the page has goods; an empty page
						// leaves the adapter's earlier value.
						adapter.setAvailableIntegrate(useIntegrateCount);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					CommonUtils.showToast(Activity_IntegrateShop.this, getString(R.string.net_exception));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogUtils.dismisLoading();
				gridview.onRefreshComplete();
				// Same rollback on a server or transport error; a failed reload leaves pageNo at
				// 1.
				if (pulldown == 0) pageNo--;
			}
		});
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}
}
