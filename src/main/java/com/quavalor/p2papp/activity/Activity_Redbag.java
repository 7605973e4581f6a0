/*
 * Lists the user's red packets page by page in a pull-to-refresh list. getRedbag posts the session
 * id, page number, page size and type "0" to "searchRedMoneyList". Each callback path dismisses
 * the loading dialog and ends the refresh. Pull-down reloads page 1 and replaces the rows, and
 * pull-up requests the next page and appends it.
 */
package com.quavalor.p2papp.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmezo.application.R;
import com.quavalor.p2papp.adapter.Adapter_Redbag;
import com.quavalor.p2papp.http.MyRequestCallBack;
import com.quavalor.p2papp.http.NetWorkRequestManager;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_CommonRedbag;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的红包：分页列表；下拉重新加载第一页，上拉追加下一页
 */
public class Activity_Redbag extends Activity_Base implements PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(R.id.listview)
	PullToRefreshListView listview;

	private Adapter_Redbag adapter;
	private Model_CommonRedbag model = new Model_CommonRedbag();
	/**
	 * 1-based page sent as "pageno". The first load uses 1, pull-down resets it to 1, and pull-up
	 * increments it before sending.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * 1 makes the next parsed response clear the adapter first. 0 appends to the current rows.
	 */
	private int pulldown = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redbag);
		x.view().inject(this);

		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		setTitleBack();
		setTitleText("我的红包");
	}

	@Override
	protected void initData() {
		adapter = new Adapter_Redbag(this);
		// "0"：条目显示为可用
		adapter.setType("0");
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);

		getRedbag();
	}

	@Override
	protected void initListener() {
	}

	/*
	 * 获取红包列表
	 */
	private void getRedbag() {
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
			// Ends the pull animation even though nothing is sent, so the list does not stay stuck
			// in its refreshing state.
			listview.onRefreshComplete();
		} else {
			DialogUtils.showLoading(this);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
			map.put("pageno", pageNo + "");
			map.put("pagesize", pageSize + "");
			map.put("type", "0"); // 只取可用的红包，与条目显示一致

			NetWorkRequestManager.sendRequestPost(this, "searchRedMoneyList", map, new MyRequestCallBack() {

				@Override
				public void onSuccess(String response) {
					DialogUtils.dismisLoading();
					listview.onRefreshComplete();
					try {
						model = new Gson().fromJson(response, Model_CommonRedbag.class);
						// Clearing waits until parsing has succeeded, so a response that throws
						// keeps the previous rows and only shows the exception toast.
						if (pulldown == 1) adapter.deleteData();
						if (model.getRedMoneyList() != null && model.getRedMoneyList().size() > 0) {
							adapter.addData(model.getRedMoneyList());
						} else {
							// Nothing is added for an empty or missing list. After a pull-down the
							// adapter has already been emptied.
							CommonUtils.showToast(Activity_Redbag.this, "暂无数据");
						}
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						CommonUtils.showToast(Activity_Redbag.this, getString(R.string.net_exception));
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		pulldown = 1;
		getRedbag();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: after the initial load of page 1, the first pull-up sends pageno 2 with
		// pagesize 10, and the result is appended below the first ten rows.
		pageNo++;
		pulldown = 0;
		getRedbag();
	}
}
