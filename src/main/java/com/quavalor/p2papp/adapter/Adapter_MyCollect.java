/*
 * Lists the user's saved loans and lets each one be removed through the server. getView binds
 * title, favorite time and a fixed saved label, and wires each row's menu area to deleteCollect
 * with the row's loan id and position. deleteCollect posts the session id and loan id to the
 * deleteColectLoan endpoint. Only a status code of 0 removes the row from the list and refreshes
 * the view; other replies show the server's message.
 */
package com.quavalor.p2papp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.activity.ZKBCApplication;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_MyCollect;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Adapter_MyCollect extends BaseAdapter {
	public Context context;
	private ArrayList<Model_MyCollect> collectList;
	/**
	 * Log tag used for the request and response dumps in deleteCollect.
	 */
	private static String TAG = "Adapter_MyCollect";

	public Adapter_MyCollect(Context c) {
		this.context = c;
		collectList = new ArrayList<Model_MyCollect>();
	}

	/**
	 * Appends to the held list; null input is ignored and the view is not refreshed here.
	 */
	public void addData(ArrayList<Model_MyCollect> collectList) {
		if (collectList != null) {
			this.collectList.addAll(collectList);
		}
	}

	public void deleteData() {
		if (collectList != null) {
			this.collectList.clear();
		}
	}

	public ArrayList<Model_MyCollect> getData() {
		return collectList;
	}

	@Override
	public int getCount() {
		return collectList != null ? collectList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return collectList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_adapter_mycollect, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.ll_menu = (LinearLayout) convertView
					.findViewById(R.id.ll_menu);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(collectList.get(position).getLoantitle());
		holder.time.setText(CommonUtils.getDate(collectList.get(position).getFavoriteTime(),
				2));
		// Every row shows the same saved label, because every entry in this list is a saved item.
		holder.status.setText("已收藏");
		// Rebinding the listener on each getView call keeps a recycled row pointing at the loan
		// and position it currently displays.
		holder.ll_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteCollect(collectList.get(position).getFavoriteLoanId(),
						position);
			}
		});
		return convertView;
	}

	/**
	 * Without a connection only a toast is shown and no request is made.
	 */
	private void deleteCollect(String id, final int position) {
		if (!CommonUtils.isNetLink(context)) {
			CommonUtils.showToast(context,
					context.getString(R.string.net_error));
		} else {
			DialogUtils.showLoading(context);
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", ZKBCApplication.getInstance().userInfo
					.getSessionId());
			map.put("loanid", id);

			JSONObject json = new JSONObject(map);
			CommonUtils.e(TAG, "取消收藏时上传的参数：" + json.toString());

			// Clears pending requests tagged with this adapter before queuing the new one.
			VolleyUtil.getQueue(context).cancelAll(this);
			JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL
					+ "deleteColectLoan", json,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							DialogUtils.dismisLoading();
							CommonUtils.e(TAG,
									"取消收藏时返回的数据：" + response.toString());
							try {
								Model_Common model = new Gson().fromJson(
										response.toString(), Model_Common.class);
								// On status 0 the row at the captured position is removed and
								// notifyDataSetChanged redraws the list; other codes leave the
								// list as it is.
								if(model.getStatusCode() == 0){
									CommonUtils.showToast(context, "已取消收藏");
									collectList.remove(position);
									notifyDataSetChanged();
								}else{
									CommonUtils.showToast(context, model.getStatusMessage());
								}
							} catch (Exception e) {
								CommonUtils.showToast(context, context.getString(R.string.net_exception));
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Failed requests only close the loading dialog; no toast is shown and
							// the list is unchanged.
							DialogUtils.dismisLoading();
						}
					});
			// The request is tagged with the context, so requests cancelled by that context tag
			// include this one.
			request.setTag(context);
			VolleyUtil.getQueue(context).add(request);
		}
	}

	public static class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView status;
		public LinearLayout ll_menu;
	}
}
