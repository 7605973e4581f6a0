/*
 * Shows the user's favorited loans as a paged pull-to-refresh list and opens a loan's detail page
 * when a row is tapped. Every load goes through getMyCollect, which posts the session id, page
 * number and page size to "searchCollectList" and ends the refresh animation on every outcome.
 * Pull-down and onResume reset pageNo to 1 and set pulldown, so the next response replaces the
 * rows, while pull-up advances pageNo and appends. onResume reloads only when the application-wide
 * isNeedRefresh flag is set, and it clears the flag first so that one change triggers one reload.
 */
package com.quavalor.p2papp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmezo.application.R;
import com.quavalor.p2papp.adapter.Adapter_MyCollect;
import com.quavalor.p2papp.http.MyRequestCallBack;
import com.quavalor.p2papp.http.NetWorkRequestManager;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_CommonCollect;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的收藏：分页列表，点击进入借款详情；详情中取消收藏后返回时重新加载
 */
public class Activity_MyCollect extends Activity_Base implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	@ViewInject(R.id.listview)
	PullToRefreshListView listview;

	private Adapter_MyCollect adapter;
	private Model_CommonCollect model = new Model_CommonCollect();
	/**
	 * 1-based page index sent as "pageno". Pull-up increments it before the request, and pull-down
	 * and onResume reset it to 1.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * 1 means the next successful response clears the adapter before adding rows. 0 means the rows
	 * are appended to what is already shown.
	 */
	private int pulldown = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		x.view().inject(this);

		initView();
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ZKBCApplication.getInstance().isNeedRefresh) {
			ZKBCApplication.getInstance().isNeedRefresh = false;
			pageNo = 1;
			pulldown = 1;
			getMyCollect();
		}
	}

	@Override
	protected void initView() {
		setTitleBack();
		setTitleText("我的收藏");
	}

	@Override
	protected void initData() {
		adapter = new Adapter_MyCollect(this);
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);

		getMyCollect();
	}

	@Override
	protected void initListener() {
	}

	/*
	 * 获取收藏列表
	 */
	private void getMyCollect() {
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
			// No request is made, but the pull animation must still be ended or the header or
			// footer would stay in its refreshing state.
			listview.onRefreshComplete();
		} else {
			DialogUtils.showLoading(this);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
			map.put("pageno", pageNo + "");
			map.put("pagesize", pageSize + "");

			NetWorkRequestManager.sendRequestPost(this, "searchCollectList", map, new MyRequestCallBack() {

				@Override
				public void onSuccess(String response) {
					DialogUtils.dismisLoading();
					listview.onRefreshComplete();
					try {
						model = new Gson().fromJson(response, Model_CommonCollect.class);
						// The list is cleared only after the response has parsed, so a reload that
						// throws during parsing leaves the old rows on screen.
						if (pulldown == 1) adapter.deleteData();
						if (model.getFavoriteList() != null && model.getFavoriteList().size() > 0) {
							adapter.addData(model.getFavoriteList());
						} else {
							// An empty or missing list adds nothing. On pull-down the adapter is
							// already cleared by this point, so the screen ends up empty and shows
							// the no-data toast.
							CommonUtils.showToast(Activity_MyCollect.this, "暂无数据");
						}
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						CommonUtils.showToast(Activity_MyCollect.this, getString(R.string.net_exception));
					}
				}

				@Override
				public void onFailure(Model_Common response) {
					DialogUtils.dismisLoading();
					listview.onRefreshComplete();
				}

				@Override
				public void failure() {
					DialogUtils.dismisLoading();
					listview.onRefreshComplete();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 下拉刷新列表的头部占第0行
		Intent intent = new Intent(this, Activity_TenderDetail.class);
		// Example: the first favorite arrives as position 1 and reads adapter index 0. Its
		// favoriteLoanId becomes the "loanId" extra for the detail page.
		intent.putExtra("loanId", adapter.getData().get(position - 1).getFavoriteLoanId());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		pulldown = 1;
		getMyCollect();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo++;
		pulldown = 0;
		getMyCollect();
	}
}
