/*
 * Shows the user's message list with pull-to-refresh paging. Each load posts the session id and
 * the page as JSON to "getMessageInfoList" through a shared Volley queue. Before a new load is
 * queued, any request this screen still has pending is cancelled. A pull down replaces the rows
 * with page 1, while a pull up appends the next page.
 */
package com.quavalor.p2papp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmezo.application.R;
import com.quavalor.p2papp.adapter.Adapter_MyMessage;
import com.quavalor.p2papp.model.Model_CommonMyMessage;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_MyMessage extends Activity_Base implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {

	@ViewInject(R.id.listview)
	PullToRefreshListView listview;
	private Adapter_MyMessage adapter;
	private Model_CommonMyMessage model = new Model_CommonMyMessage();
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Set to 1 by a pull down, which makes a successful response clear the rows before adding; 0
	 * means rows are appended.
	 */
	private int pulldown = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
		x.view().inject(this);
		
		initView();
		initData();
		initListener();
	}
	
	@Override
	protected void onResume() {
		// Redraws the rows whenever the screen comes back into view, without fetching anything.
		super.onResume();
		//刷新界面
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void initView() {
		setTitleBack();
		setTitleText("消息中心");
	}
	

	@Override
	protected void initData() {
		adapter = new Adapter_MyMessage(this);
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		
		getMyMessage();
	}

	@Override
	protected void initListener() {
	}
	
	private void getMyMessage() {
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
			listview.onRefreshComplete();
			// Only a pull up steps the page back. A pull down keeps page 1.
			if (pulldown == 0) pageNo--;
		} else {
			DialogUtils.showLoading(this);
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
			map.put("pageno", pageNo+"");
			map.put("pagesize", pageSize+"");
			
			// This object is sent as the JSON body of the request.
			JSONObject params = new JSONObject(map);
			//日志中不输出会话标识
			Map<String, String> logMap = new HashMap<String, String>(map);
			logMap.remove("sessionId");
			CommonUtils.e("p2plog", "获取我的消息列表时上传的参数：" + new JSONObject(logMap).toString());
			
			// Cancels earlier requests tagged with this activity, so a slow older page cannot land
			// after the new one.
			VolleyUtil.getQueue(this).cancelAll(this);
			
			JsonObjectRequest request = new JsonObjectRequest (CommonUtils.URL+"getMessageInfoList", params, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					DialogUtils.dismisLoading();
					listview.onRefreshComplete();
					CommonUtils.e("p2plog", "获取我的消息列表时返回的数据：" + response.toString());
					
					try {
						model = new Gson().fromJson(response.toString(), Model_CommonMyMessage.class);
						// A pull down's page 1 replaces the old rows here.
						if (pulldown == 1) {
							adapter.deleteData();
						}
						
						// An empty page shows "no data" and leaves the current rows unchanged.
						if(model.getMessageList() != null && model.getMessageList().size() > 0){
							adapter.addData(model.getMessageList());
						}else{
							CommonUtils.showToast(Activity_MyMessage.this, "暂无数据");
						}
						adapter.notifyDataSetChanged();
						
					} catch (Exception e) {
						// A response that Gson cannot map into the model ends up here and shows
						// the network-exception toast.
						CommonUtils.showToast(Activity_MyMessage.this, getString(R.string.net_exception));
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
			
			// The tag is what lets the cancelAll call above find this request.
			request.setTag(this);
			VolleyUtil.getQueue(this).add(request);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		pulldown = 1;
		getMyMessage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageNo is stepped back when the load fails or finds no network, not on an empty page, so
		// it keeps growing with repeated pull-ups past the end.
		pageNo++;
		pulldown = 0;
		getMyMessage();
	}
}
